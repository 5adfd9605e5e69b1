/*
 * Signs a user in with a phone-number login and password, or with a stored authentication hash,
 * and on success opens TabBarActivity. Both login tasks first fetch session configuration and
 * authenticate only when that call reports no error. Otherwise they build a failed Usuario with a
 * server-not-responding message. A successful login stores the keep-connected flag, the login and
 * Session.hashvalue in the PedalaBAPrefs preferences, which onStart reads back to prefill the
 * form. Failed password logins are counted in loginCount: after two failures shown as toasts, the
 * next failure resets the count and offers password recovery.
 */
package com.renvavex.bikesampa.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.activities.dialog_esqueceu_senha.DialogEsqueceuSenha;
import com.renvavex.bikesampa.activities.dialog_esqueceu_senha.DialogLoginMultiplasTentativas;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.Usuario;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.wsMetodosSambaSP.AutenticarUsuarioHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.AutenticarUsuarioWithTokenHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecConfiguracoesSessionHttp;

public class LoginActivity extends FragmentActivity {

	private boolean manterConectado;
	private String login;
	private String senha;
	private int loginCount = 0;

	/**
	 * Preference file name shared by onStart, onLoginSession and both login tasks.
	 */
	public static final String PREFS_NAME = "PedalaBAPrefs";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);


		// 1. Check if savedInstanceState is exists (true if app restore from
		// background)
		if (savedInstanceState != null) {
			// 2. Restore state or|and content
			((TextView) findViewById(R.id.etLogin)).setText(savedInstanceState.getString("login"));
			((TextView) findViewById(R.id.etSenha)).setText(savedInstanceState.getString("senha"));
		}

		// Aplica a mascara de telefone no campo Login
		EditText etLogin = (EditText) findViewById(R.id.etLogin);
		Util.setupPhoneMask(etLogin);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 1. Call the superclass to first save any UI state.
		super.onSaveInstanceState(outState);

		// 2. Save your state|content
		String userName = ((TextView) findViewById(R.id.etLogin)).getText().toString();
		outState.putString("login", userName);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Session.tracker.setStartSession(true);
		
		if (!this.hasInternetConnection()) {
			Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.login_desconectado), Toast.LENGTH_LONG).show();
		}
		// Recuperacao automatica do nome de usuario
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// These locals shadow the fields of the same name. onStart runs after onCreate, so a saved
		// login here overwrites any login restored from the bundle.
		boolean manterConectado = prefs.getBoolean("manterConectado", false);
		if (manterConectado) {
			String login = prefs.getString("login", "");
			((TextView) findViewById(R.id.etLogin)).setText(login);
			((CheckBox) findViewById(R.id.cb)).setChecked(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Session.tracker.trackView("Login");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Session.tracker.setStartSession(false);
	}

	/**
	 * Copies the form into the login, senha and manterConectado fields, which OperacaoLogin and
	 * its onPostExecute read later.
	 */
	public void onEntrarClicked(View v) {
		if (!this.hasInternetConnection()) {
			Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.login_erro_conexao), Toast.LENGTH_SHORT).show();
		} else {
			Session.tracker.trackEvent("Login", "Click_Entrar", "Tentando Autenticar", 1L);
			login = ((TextView) findViewById(R.id.etLogin)).getText().toString().trim();
			senha = ((TextView) findViewById(R.id.etSenha)).getText().toString().trim();
			manterConectado = ((CheckBox) findViewById(R.id.cb)).isChecked();

			// Validacoes: quantidade de digitos no celular e senha preenchida
			if (Util.onlyNumbers(login).length() >= 10 && senha.length() > 0) {
				// Reached only when the value Util.onlyNumbers returns for the login has at least
				// 10 characters and the trimmed password is not empty.
				new OperacaoLogin().execute();
			} else {
	         Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.erro_preencha_todos_os_campos), Toast.LENGTH_SHORT).show();	
			}
		}
	}

	public void onCadastroClicked(View v) {
		if (!this.hasInternetConnection()) {
			Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.login_desconectado), Toast.LENGTH_SHORT).show();
		} else {
			Session.tracker.trackEvent("Login", "Click_Cadastro", "Clicou em Cadastre-se", 1L);
			Intent it = new Intent(LoginActivity.this, CadastroActivity.class);
			startActivity(it);
		}
	}

	public void onEsqueceuSenhaClick(View v) {
		if (!this.hasInternetConnection()) {
			Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.login_desconectado), Toast.LENGTH_SHORT).show();
		} else {
			Session.tracker.trackEvent("Login", "Click_EsqueceuSenha", "Clicou em Esqueceu Senha", 1L);
			DialogEsqueceuSenha.mostrarDialogDialogEsqueceuSenha(LoginActivity.this, "Recuperar Senha", "Esqueceu a senha ?");
		}

	}
	
	public void onLoginSession(View v) {
		if (!this.hasInternetConnection()) {
			Toast.makeText(LoginActivity.this, this.getResources().getString(R.string.login_desconectado), Toast.LENGTH_SHORT).show();
		} else {
	      // Sends the hash saved by an earlier successful login, or an empty string when none is
	      // saved.
	      new OperacaoLoginWithToken().execute(getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("hashAuthentication", ""));			
		}
	}

	/**
	 * Fetches session configuration into rs in the background; neither hook does anything with it
	 * afterwards.
	 */
	private class RecuperarConfiguracoesSession extends
			AsyncTask<Void, Void, Void> {
		RespostaServer rs = null;
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... v) {
			RecConfiguracoesSessionHttp iniSession = new RecConfiguracoesSessionHttp();
			rs = iniSession.getRetorno();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * Token login: runs the same session check as OperacaoLogin, then authenticates with the hash
	 * passed to execute. Only success is acted on; a failure just dismisses the progress dialog.
	 */
	private class OperacaoLoginWithToken extends AsyncTask<String, Void, Usuario> implements DialogInterface.OnCancelListener {
		private Dialog dialog;
		private RespostaServer rs = null;
		private Usuario u = null;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(LoginActivity.this, null,
					LoginActivity.this.getResources().getString(R.string.msg_aguarde));
		}

		@Override
		protected Usuario doInBackground(String... valor) {
			RecConfiguracoesSessionHttp iniSession = new RecConfiguracoesSessionHttp();
			rs = iniSession.getRetorno();
			// This erro check trims and ignores case, while the Usuario check in onPostExecute
			// requires exactly "false".
			if (rs.getErro().trim().equalsIgnoreCase("false")) {
				AutenticarUsuarioWithTokenHttp au = new AutenticarUsuarioWithTokenHttp(valor[0]);
				u = (Usuario) au.getRetorno();
			} else {

				Usuario usuarioRetorno = new Usuario();
				usuarioRetorno.setErro("true");
				usuarioRetorno.setMsg(LoginActivity.this.getResources().getText(R.string.server_nao_responde).toString());
				u = usuarioRetorno;
			}
			return u;
		}

		@Override
		protected void onPostExecute(Usuario usuario) {
			dialog.dismiss();
			SharedPreferences settings = LoginActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor edit = settings.edit();
			// Success requires erro "false" and a GId other than "0". The login, senha and
			// manterConectado values written here are the fields as last set by onEntrarClicked.
			if ("false".equals(usuario.getErro()) && !"0".equals(usuario.getGId())) {
				edit.putBoolean("manterConectado", manterConectado);
				// Em caso true ja deixo o Nome do usuario gravado para a proxima abertura do app.
				edit.putString("login", login);
				edit.putString("hashAuthentication", Session.hashvalue);
				edit.commit();
				usuario.senha = senha;
				Intent it = new Intent(LoginActivity.this, TabBarActivity.class);
				Session.usuario = usuario;
				Session.tracker.trackEvent("Login", "Click_Entrar", "Autenticado com Sucesso", 1L);
				startActivity(it);
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancels the task with interruption when this object is used as a dialog's cancel
			// listener.
			cancel(true);
		}
	}

	private class OperacaoLogin extends AsyncTask<Void, Void, Usuario> implements DialogInterface.OnCancelListener {
		private Dialog dialog;
		/**
		 * With loginCount starting at 0, the first failure makes it 1 and the second makes it 2,
		 * each with a toast. The third finds 2 not below 2, so it resets to 0 and shows the
		 * recovery dialog, which matches its three-attempt message.
		 */
		private final int NUMERO_TENTATIVAS_LOGIN = 2;
		private RespostaServer rs = null;
		private Usuario u = null;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(LoginActivity.this, null,
					LoginActivity.this.getResources().getString(R.string.msg_aguarde));
		}

		@Override
		protected Usuario doInBackground(Void... v) {
			RecConfiguracoesSessionHttp iniSession = new RecConfiguracoesSessionHttp();
			rs = iniSession.getRetorno();
			// A failed session call skips authentication and yields a Usuario with erro "true", so
			// onPostExecute takes the failure branch and counts it as an attempt.
			if (rs.getErro().trim().equalsIgnoreCase("false")) {
				AutenticarUsuarioHttp au = new AutenticarUsuarioHttp(Util.onlyNumbers(login), senha);
				u = (Usuario) au.getRetorno();
			} else {
				Usuario usuarioRetorno = new Usuario();
				usuarioRetorno.setErro("true");
				usuarioRetorno.setMsg(LoginActivity.this.getResources().getText(R.string.server_nao_responde).toString());
				u = usuarioRetorno;
			}
			return u;
		}

		@Override
		protected void onPostExecute(Usuario usuario) {
			dialog.dismiss();
			if ("false".equals(usuario.getErro()) && !"0".equals(usuario.getGId())) {
				SharedPreferences settings = LoginActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor edit = settings.edit();
				edit.putBoolean("manterConectado", manterConectado);
				// Em caso true ja deixo o Nome do usuario gravado para a proxima abertura do app.
				edit.putString("login", login);
				edit.putString("hashAuthentication", Session.hashvalue);
				// commit writes synchronously, so the hash is stored before TabBarActivity starts.
				edit.commit();
				usuario.senha = senha;
				Intent it = new Intent(LoginActivity.this, TabBarActivity.class);
				Session.usuario = usuario;
				Session.tracker.trackEvent("Login", "Click_Entrar", "Autenticado com Sucesso", 1L);
				startActivity(it);
			} else {
				// loginCount is an activity field, so attempts add up across separate tasks; only
				// the recovery branch resets it.
				if (loginCount < NUMERO_TENTATIVAS_LOGIN) {
					loginCount++;
					Session.tracker.trackEvent("Login", "Click_Entrar", "Falha ao tentar Autenticar", 1L);
					Toast.makeText(LoginActivity.this, usuario.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					loginCount = 0;
					Session.tracker.trackEvent("Login", "Click_EsqueceuSenha", "Clicou em Esqueceu Senha", 1L);
					DialogLoginMultiplasTentativas.mostrarDialogMuitasTentativas(LoginActivity.this, "Recuperar Senha", "Você fez 3 tentativas. Deseja recuperar a senha ?");
				}
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			cancel(true);
		}
	}

	/**
	 * Returns true only when the Wi-Fi or the mobile network is both available and connected;
	 * other network types are not checked.
	 */
	private boolean hasInternetConnection() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Aparelhos sem wifi ou sem rede movel nao tem o NetworkInfo correspondente
		if ((wifi != null && wifi.isAvailable() && wifi.isConnected())
				|| (mobile != null && mobile.isAvailable() && mobile.isConnected())) {
			return true;
		} else {
			return false;
		}
	}
	


}
