/*
 * Review-and-pay screen. It reads the Compra passed by ComprarPassesActivity, shows each field as
 * a bold value after its label, and asks for a password. onConfirmarClicked requires a non-empty
 * password, then runs mComprarTask. That task sends the Gateway id from Session, the card data,
 * the brand code and the plan code to ComprarPasse on a worker thread. The server's message is
 * shown in an alert whose OK opens the tab screen with ComprouPasse set and closes this screen.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Compra;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.wsMetodosSambaSP.ComprarPasse;

public class ConfirmarPasseActivity extends Activity {
	
	/**
	 * Label, then value in bold, rendered through Html.fromHtml; for example, label "Tipo" and
	 * value "Mensal" become "Tipo: <b>Mensal</b>".
	 */
	private static final String FORMAT = "%s: <b>%s</b>";
	
	private Compra compra;
	/**
	 * Set in onConfirmarClicked on the UI thread and read by mComprarTask on its worker thread.
	 */
	private String senha; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		//altera tela
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, 
					WindowManager.LayoutParams.FLAG_SECURE);
		}
			
		setContentView(R.layout.confirmar_passe);
		// The Compra must be in the extras under its class name, where ComprarPassesActivity puts
		// it.
		compra = (Compra)getIntent().getExtras().getSerializable(Compra.class.getName());
		
		Resources res = getResources();
		
		// For example, legenda "Mensal" with valor "10" shows "Mensal (R$ 10)".
		String legenda = String.format("%s (R$ %s)", compra.legendaCodPlano.legenda, compra.legendaCodPlano.valor);
		setFormattedText(R.id.tvTipo, res.getString(R.string.compra_tipo_passe), legenda);
		setFormattedText(R.id.tvCartao, res.getString(R.string.compra_cartao_escolhido), compra.bandeiraCartao.getDescBandeira());
		setFormattedText(R.id.tvNumero, res.getString(R.string.compra_num_cartao), getFormattedCardNumber(compra.numeroCartao));
		setFormattedText(R.id.tvNome, res.getString(R.string.compra_nome_impresso), compra.nome);
		setFormattedText(R.id.tvData, res.getString(R.string.compra_data_validade), compra.dataValidade);
		setFormattedText(R.id.tvCodigo, res.getString(R.string.compra_cod_seguranca), compra.codigoSeguranca);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Session.tracker.trackView("ConfirmaCompraPasse");

	}

	@Override
	protected void onStart() {
		super.onStart();
		Session.tracker.setStartSession(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Session.tracker.setStartSession(false);
	}
	
	
	public void onConfirmarClicked(View v) {
		
		senha = ((EditText)findViewById(R.id.etSenha)).getText().toString();
		
		if(senha.equals(""))
		{
			Toast.makeText(this, getString(R.string.senha_obrigatoria), Toast.LENGTH_LONG).show();
		}
		else
		{	
			Session.tracker.trackEvent("ConfirmaCompraPasse", //Categoria
					"Click_Confirmar_Compra", //Ação
					"Tentando Confirmacao Compra", //Label
					1L);
			
			mComprarTask.execute();
		}
	}
	
	/**
	 * Created with the activity as a single field instance; it reads compra and senha only when it
	 * runs.
	 */
	private AsyncTask<Void, Void, String> mComprarTask = new AsyncTask<Void, Void, String>() {

		private Dialog dialog;
		private Resources res;
				
		@Override
		protected void onPreExecute() {
			res = getResources();
			dialog = ProgressDialog.show(ConfirmarPasseActivity.this, null, res.getString(R.string.msg_aguarde));
		}
		
		@Override
		protected String doInBackground(Void... params) {			
			// Brand and plan codes are sent as strings, and the password from the form goes last.
			ComprarPasse cp =  new ComprarPasse(Session.usuario.getGId(), //Id Gateway
					compra.nome,//Nome Impresso
					compra.numeroCartao,//Numero do Cartao
					compra.dataValidade,//Mes/Ano
					compra.codigoSeguranca,//CV2
					String.valueOf(compra.bandeiraCartao.getCodBandeira()),//Bandeira Cartao
					String.valueOf(compra.legendaCodPlano.codTipoCompra),//Codigo Plano
					senha);
			
			// Only the reply's message is passed on; onPostExecute shows it, and its OK handler
			// goes to the tab screen whatever the message says.
			return cp.getRetorno().getMsg();
		}
		
		
		@Override
		protected void onPostExecute(String response) {
			
			dialog.dismiss();
						
			DialogInterface.OnClickListener clickLstn = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					Session.tracker.trackEvent("ConfirmaCompraPasse", //Categoria
							"Click_Confirmar_Compra", //Ação
							"Compra confirmada com Sucesso", //Label
							1L);
					
					Intent it = new Intent(ConfirmarPasseActivity.this, TabBarActivity.class);
					it.putExtra("ComprouPasse", true);
					startActivity(it);
							
					finish();
				}
			};
			
			Util.showAlertDialog(ConfirmarPasseActivity.this, response, clickLstn);
		}
	};
	
	private void setFormattedText(int textViewId, String label, String value) {
		TextView tv = (TextView)findViewById(textViewId);
		tv.setText(Html.fromHtml(String.format(FORMAT, label, value)));
	}
	
	/**
	 * Separa o número do cartão em grupos de quatro dígitos
	 * */
	private String getFormattedCardNumber(String number) {
		// A space goes before each character whose index is a multiple of four, starting at index
		// 0, so "12345678" becomes " 1234 5678" with a leading space.
		StringBuffer sb = new StringBuffer();
		char[] chars = number.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			if(i % 4 == 0)
				sb.append(" ");
			sb.append(chars[i]);
		}
		return sb.toString();
	}
	
	public void onSairClicked(View v){
		
		Intent intent = new Intent();
		// Sets a CLOSE_APP result before going back; a Click_Voltar event is logged here and again
		// in onBackPressed.
		intent.putExtra(Util.CLOSE_APP, Util.CLOSE_APP_VALUE);
		setResult(RESULT_OK, intent);

		Session.tracker.trackEvent("ConfirmaCompraPasse", //Categoria
				"Click_Voltar", //Ação
				"Desistiu da Confirmacao de Compra", //Label
				1L);
		
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		Session.tracker.trackEvent("ConfirmaCompraPasse", //Categoria
				"Click_Voltar", //Ação
				"Desistiu da Confirmacao de Compra", //Label
				1L);
	}

}
