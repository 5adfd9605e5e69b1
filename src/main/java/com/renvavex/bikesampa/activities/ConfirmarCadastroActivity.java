/*
 * Account confirmation screen. It starts a 60-second countdown labelled "Aguardando SMS..." and
 * sends the PIN typed by the user to ConfirmarCadastroHttp on a background task. tempoRestanteSMS
 * is written by the timer and read by onBackPressed, which lets the user leave only after the
 * countdown reaches zero. When the reply's error field is "false", its message is shown and OK
 * restarts at the login screen; any other reply, or no reply, only shows a message.
 */
package com.renvavex.bikesampa.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.wsMetodosSambaSP.ConfirmarCadastroHttp;

public class ConfirmarCadastroActivity extends FragmentActivity {

	private long tempoRestanteSMS;
	private TextView lblTmpRestante;
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// altera tela
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.confirma_cadastro_usuario);

		lblTmpRestante = (TextView) findViewById(R.id.lblTmpRestante);
		// Seconds left, starting at 60 to match the 60000 ms timer; Back is ignored while this is
		// above zero.
		tempoRestanteSMS = 60;
		getTimerSMS();

		Button buttonOk = (Button) findViewById(R.id.btnOk);
		buttonOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText edtTextPinCode = (EditText) findViewById(R.id.edtPinCode);
				confirmaCadastro(edtTextPinCode.getText().toString());
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back does nothing while the countdown runs; once it reaches zero the screen simply
		// finishes.
		if (tempoRestanteSMS <= 0) {
			finish();
		}
	}

	private void getTimerSMS() {
		// Ticks every 1000 ms for 60000 ms; the label shows whole seconds by integer division, so
		// 59500 ms left shows 59.
		this.countDownTimer = new CountDownTimer(60000, 1000) {

			public void onTick(long millisUntilFinished) {
				lblTmpRestante.setText("Aguardando SMS..."
						+ (millisUntilFinished / 1000));
				tempoRestanteSMS = millisUntilFinished / 1000;
			}

			public void onFinish() {
				// onTick is not called at zero, so the label and counter are set to 0 here, which
				// is what unlocks Back.
				lblTmpRestante.setText("Aguardando SMS... 0");
				tempoRestanteSMS = 0;
			}
		};
		this.countDownTimer.start();
	}

	private void confirmaCadastro(final String pinCode) {

		new AsyncTask<Void, Void, RespostaServer>() {

			RespostaServer respostaServer;
			private Resources res;
			private Dialog dialog;

			@Override
			protected void onPreExecute() {
				// Resources and the wait dialog are set up on the UI thread before the request
				// runs.
				res = getResources();
				dialog = ProgressDialog.show(ConfirmarCadastroActivity.this,
						null, res.getString(R.string.msg_aguarde));
			}

			@Override
			protected RespostaServer doInBackground(Void... params) {

				ConfirmarCadastroHttp confirmarCadastroHttp = new ConfirmarCadastroHttp(
						pinCode);
				respostaServer = confirmarCadastroHttp.getRetorno();
				return respostaServer;
			}

			@Override
			protected void onPostExecute(RespostaServer respostaServer) {

				// Dismissed only while it is still showing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				if (respostaServer != null) {
					if (respostaServer.getErro().equals("false")) {

						DialogInterface.OnClickListener clickLstn = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								Intent it = new Intent(
										ConfirmarCadastroActivity.this,
										LoginActivity.class);
								// NEW_TASK with CLEAR_TASK drops every earlier screen, so Back
								// from the login screen cannot return here.
								it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(it);

							}
						};

						Util.showAlertDialog(ConfirmarCadastroActivity.this,
								respostaServer.getMsg(), clickLstn);

					} else {

						DialogInterface.OnClickListener erroClickLstn = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						};

						Util.showAlertDialog(ConfirmarCadastroActivity.this,
								respostaServer.getMsg(), null);
					}
				}else{
					// A null reply is reported as the server not responding.
					Util.showAlertDialog(ConfirmarCadastroActivity.this,
							getResources().getText(
							R.string.server_nao_responde).toString(), null);
				}

			}
		}.execute();

	}

}
