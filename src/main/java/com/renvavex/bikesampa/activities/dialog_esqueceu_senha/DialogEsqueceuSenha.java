/*
 * Asks the user for an email address and, once it passes a format check, runs a background
 * request. The request first opens a server session and, only if that session reports no error,
 * asks the server to recover the password for that address. The title and message reach the view
 * through static fields that mostrarDialogDialogEsqueceuSenha sets before show, so the view always
 * shows the values set last. While the request runs, the llConteudo overlay is shown and made
 * clickable, and onPostExecute hides it again and hands the result to DialogInformacoesServidor.
 * An address that fails the check opens a DialogSpgRecife error instead.
 */
package com.renvavex.bikesampa.activities.dialog_esqueceu_senha;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.RSSenhaSolicitada;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecConfiguracoesSessionHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecuperarSenhaHttp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dialog para solicitar o email ao usuário que esqueceu a senha.
 *
 */

public class DialogEsqueceuSenha extends DialogFragment implements OnClickListener {

	/**
	 * Static so the factory method can fill them before the fragment exists, which means every
	 * instance of this class shares the same title and message.
	 */
	private static String tituloStr = "";
	private static String msgStr = "";
	/**
	 * Holds the most recently created instance.
	 */
	private static DialogEsqueceuSenha dialogEsqueceuSenha;
	private DialogCallBack dialogCB;
	private EditText etEmail;
	private Animation animationFadeIn;
	private View llConteudo;
	private Context context;

	 @Override
    public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
	 }

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_bk_rio_esqueceu_senha, container, false);
		((TextView) v.findViewById(R.id.tvTituloDialog)).setText(tituloStr);
		((TextView) v.findViewById(R.id.tvTextoDialog)).setText(msgStr);

		((Button) v.findViewById(R.id.btDialog_Ok)).setOnClickListener(this);
		((Button) v.findViewById(R.id.btCancelar)).setOnClickListener(this);

		// Kept as a field because the background task reads the address again from this view, not
		// from the string that was validated.
		etEmail = ((EditText) v.findViewById(R.id.etMailEsquecido));

		// Overlay that is made visible and clickable while the request runs and hidden again in
		// onPostExecute.
		llConteudo = v.findViewById(R.id.llConteudo);

		animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
		animationFadeIn.setDuration(1000);

		// Kept so onPostExecute can read a string resource after the background work finishes.
		context = getActivity();

		// Removes the window title and clears the window background, so only the inflated layout
		// is drawn.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return v;
     }

	 @Override
	 public void onClick(View v) {
		 switch(v.getId()){
		 	case R.id.btCancelar:
		 		dismiss();
		 	break;

		 	case R.id.btDialog_Ok:
		 		String mail = etEmail.getText().toString();
		 		// An empty or badly formed address leads to the same error dialog, and the request
		 		// starts only when both checks pass.
		 		if((mail != null) && !("".equals(mail)) && validaEmail(mail)){
		 			llConteudo.setVisibility(View.VISIBLE);
		 			llConteudo.setAnimation(animationFadeIn);
		 			llConteudo.setClickable(true);
		 			// doInBackground runs off the main thread, and onPostExecute then runs on the
		 			// main thread, where it can touch the views.
		 			new AutomatoRecuperarSenha().execute();
		 		}else{
		 			DialogSpgRecife.mostrarDialogDialogSpgRecife(getFragmentManager(), R.string.tela_cadastro_titulo_dialog, R.string.tela_cadastro_email_erro);
		 		}
		 	break;
		 }
	 }

	 /**
	  * Verifica se email esta no formato correto.
	  * @param email
	  * @return
	  */
	 private boolean validaEmail(String email){

		 String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		 Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		 Matcher matcher = pattern.matcher(email);

		 return matcher.matches();
	 }

    /**
     * Monta e Mostra o dialog.
     * @param fa
     * @param titulo
     * @param msg
     */
    public static void mostrarDialogDialogEsqueceuSenha(FragmentActivity fa, String titulo, String msg) {
    	FragmentManager fm = fa.getSupportFragmentManager();

        tituloStr = titulo;
        msgStr = msg;

        // Replaced on every call, so it refers only to the newest dialog.
        dialogEsqueceuSenha = new DialogEsqueceuSenha();
        dialogEsqueceuSenha.show(fm, "Fr_EsqueceuSenha");
    }

    /**
     * Verifica se email foi cadastrado ou não.
     *
     */
	private class AutomatoRecuperarSenha extends AsyncTask<Void, Void, Void>{

		private RespostaServer rs;
		private RecuperarSenhaHttp recuperaSenha;
		/**
		 * Stays null when the session reports an error, and onPostExecute treats that null as "no
		 * answer".
		 */
		private RSSenhaSolicitada es = null;

		@Override
		protected Void doInBackground(Void... params) {

			RecConfiguracoesSessionHttp iniSession = new RecConfiguracoesSessionHttp();
			rs = iniSession.getRetorno();

			// The error flag is compared as text, so only "false" proceeds, ignoring case and
			// surrounding spaces. " FALSE " proceeds, while "true" leaves es null.
			if(rs.getErro().trim().equalsIgnoreCase("false")){
				recuperaSenha = new RecuperarSenhaHttp(etEmail.getText().toString());
				es = recuperaSenha.getRetorno();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// If es is set and flags an error, the field is cleared and this dialog closes. If es
			// is set with no error, the dialog stays open. If es is still null, a substitute
			// result is built and the dialog closes.
			if(es != null){
				if(es.isHouveErro()){
					etEmail.setText("");
					dismiss();
				}
			}else{
				// The substitute result carries the "server not responding" text, so the info
				// dialog has a message to show.
				es = new RSSenhaSolicitada(context.getResources().getText(R.string.server_nao_responde).toString(), "True");
				dismiss();
			}

			llConteudo.setVisibility(View.INVISIBLE);
			llConteudo.setClickable(false);
			// The result dialog opens on every path, including the substitute one.
			DialogInformacoesServidor.mostrarDialogInformacaoServidor(getActivity(), es);
		}
	}


	public  interface DialogCallBack {
		public void btSim(int valor);
		public void btNao(int valor);
	}
}
