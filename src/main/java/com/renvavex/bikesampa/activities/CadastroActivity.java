/*
 * Shows the sign-up web page inside a WebView on a screen that blocks screenshots, with one
 * non-cancelable wait dialog covering each page load. The class also holds native form validation
 * and a background sign-up request: validateUser checks the fields in a fixed order and, if all
 * pass, hands the Usuario to signUp. signUp fetches session configuration, posts the registration,
 * and then either opens ConfirmarCadastroActivity or shows the server message. The analytics
 * session is started in onStart and ended in onDestroy.
 */
package com.renvavex.bikesampa.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Cadastro;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.Usuario;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.wsMetodosSambaSP.CadastrarUsuarioHttp;
import com.renvavex.bikesampa.wsMetodosSambaSP.RecConfiguracoesSessionHttp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CadastroActivity extends FragmentActivity {
    private WebView webview;
    /**
     * Shared by onCreate and the WebViewClient callbacks: it is shown again on every in-page
     * navigation and dismissed when a page finishes or a certificate error cancels the load.
     */
    private ProgressDialog progressDialog;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // FLAG_SECURE is applied only on API 11 and later; it keeps the window out of screenshots
        // and non-secure displays.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.cadastrar_usuario);

        // The dialog is shown before the first loadUrl so that it covers the initial page load;
        // onPageFinished dismisses it.
        progressDialog = ProgressDialog.show(CadastroActivity.this, "", getString(R.string.msg_aguarde), true);
        progressDialog.setCancelable(false);

        webview = (WebView) findViewById(R.id.webView_cadastro);
        webview.getSettings().setJavaScriptEnabled(true);
        // Overview mode plus a wide viewport make the page scale down to the screen width.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);

        webview.setWebViewClient(new WebViewClient() {

            // Returning true tells the WebView that the app handles the URL; loading it into the
            // same view keeps navigation inside the screen and shows the wait dialog again.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressDialog.show();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
                // Certificate errors are never accepted
                handler.cancel();
                // Without this dismiss, the non-cancelable dialog would stay on screen after the
                // cancelled load.
                progressDialog.dismiss();
            }

            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }
        });

        // Initial page; its query string fixes the state parameter to SP.
        webview.loadUrl("https://wsgateway.operadora.example/siteoficial/cadastraremail.aspx?CodServicoOrigem=14&Uf=SP");
    }

    @Override
    protected void onResume() {
        super.onResume();
        //registrar a tela monitorada
        Session.tracker.trackView("Cadastro");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Inicia a nova sessao do GA
        Session.tracker.setStartSession(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Termina a sessao do GA
        Session.tracker.setStartSession(false);
    }

    private static final String REGEX_EMAIL = "^[\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

    /**
     * Two-letter codes of the 27 Brazilian federative units.
     */
    private static final String[] UFs = {"AC", "AL", "AP", "AM", "BA", "CE", "DF", "ES", "GO", "MA", "MT", "MS",
            "MG", "PA", "PB", "PR", "PE", "PI", "RJ", "RN", "RS", "RO", "RR", "SC", "SP", "SE", "TO"};

    public void onCadastrarClicked(View v) {
    }

    private String getStringofTextView(int id) {
        TextView tv = (TextView) findViewById(id);
        return tv.getText().toString();
    }

    /**
     * The checks run in order, and the first failure shows its alert and stops. The order is: all
     * fields filled, e-mail format, numeric password, password length, phone length, password
     * confirmation. signUp is reached only when every check passes.
     */
    private void validateUser(Usuario u, String confirmar) {
        Resources res = getResources();

        // Every field must be non-null, since equals is called on each one.
        if (!u.Nome.equals("") && !u.Email.equals("") && !u.Celular.equals("")
                && !u.uf.equals("") && !u.senha.equals("") && !confirmar.equals("")) {
            Pattern pattern = Pattern.compile(REGEX_EMAIL, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(u.Email);
            if (matcher.matches() == false) {
                Util.showAlertDialog(this, res.getString(R.string.erro_email_invalido), null);
            } else {
                try{
                    // The parse serves only as a digits check; a leading sign is also accepted. An
                    // 11-digit password overflows int and gets the non-numeric message, not the
                    // length message.
                    Integer.parseInt(u.senha);
                }catch (NumberFormatException nfe){
                    Util.showAlertDialog(this, res.getString(R.string.erro_senha_nao_numerica), null);
                    return;
                }

                if (u.senha.length() > 6) {
                    Util.showAlertDialog(this, res.getString(R.string.erro_senha_tamanho_maximo), null);
                } else if (u.Celular.length() < 10) {
                    Util.showAlertDialog(this, res.getString(R.string.erro_celular_invalido), null);
                } else if (!u.senha.equals(confirmar)) {
                    Util.showAlertDialog(this, res.getString(R.string.erro_senha_nao_confere), null);
                    ((EditText) findViewById(R.id.etSenha)).setText("");
                    ((EditText) findViewById(R.id.etConfirmarSenha)).setText("");
                } else {
                    /*Chamada ao GA*/
                    Session.tracker.trackEvent("Cadastro", "Click_Cadastrar", "Tentando Cadastrar", 1L);
                    signUp(u);
                }
            }
        } else {
            Util.showAlertDialog(this, res.getString(R.string.erro_preencha_todos_os_campos), null);
        }
    }

    private void showCodAvulso() {

    }

    /**
     * Read by signUp's background task and passed to CadastrarUsuarioHttp unchanged.
     */
    private String codUsuarioAvulso;
    private int campoErroAnterior;

    /**
     * onPreExecute shows a wait dialog on the UI thread, and doInBackground makes both network
     * calls off the UI thread. onPostExecute dismisses the dialog and routes the result.
     */
    private void signUp(final Usuario u) {
        new AsyncTask<Usuario, Void, Cadastro>() {
            private CadastrarUsuarioHttp cadastroHttp;
            private Resources res;
            private Dialog dialog;
            RespostaServer rs;

            @Override
            protected void onPreExecute() {

                res = getResources();
                dialog = ProgressDialog.show(CadastroActivity.this, null, res.getString(R.string.msg_aguarde));
            }

            @Override
            protected Cadastro doInBackground(Usuario... params) {
                // The session configuration request runs first on the same background thread, and
                // its reply is kept in rs.
                RecConfiguracoesSessionHttp iniSession = new RecConfiguracoesSessionHttp();
                rs = iniSession.getRetorno();
                cadastroHttp = new CadastrarUsuarioHttp(
                        params[0].Nome, params[0].Email, params[0].senha, params[0].sexo, params[0].uf,
                        params[0].getCelularSemMascara(), codUsuarioAvulso, "3", params[0].getCpf(), params[0].getDataAniversarioWS()
                );

                Cadastro cadastro;
                // A null reply becomes a synthetic Cadastro with erro "true" and the
                // server-not-responding message, so onPostExecute always receives an object.
                if (cadastroHttp.getRetorno() != null) {
                    cadastro = (Cadastro) cadastroHttp.getRetorno();
                } else {
                    cadastro = new Cadastro();
                    cadastro.setErro("true");
                    cadastro.setMsg(CadastroActivity.this.getResources().getText(R.string.server_nao_responde).toString());
                }
                return cadastro;
            }

            @Override
            protected void onPostExecute(Cadastro cadastro) {
                dialog.dismiss();
                final String usuarioAvulso = cadastro.usuarioAvulso;
                final String gid = cadastro.gId;

                DialogInterface.OnClickListener clickLstn = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };

                // Only erro "false" together with usuarioAvulso "N" and gId "0" counts as success.
                // For example, erro "false" with gId "57" shows the message instead.
                if (cadastro.getErro().equals("false") && "N".equals(usuarioAvulso) && "0".equals(gid)) {
                    Intent intent = new Intent(CadastroActivity.this, ConfirmarCadastroActivity.class);
                    startActivity(intent);
                } else {
                    // A null detalhes becomes "" so the alert does not end in "null".
                    String detalhes = cadastro.detalhes == null ? "" : cadastro.detalhes;
                    Util.showAlertDialog(CadastroActivity.this, cadastro.getMsg() + " " + detalhes, clickLstn);
                }
            }
        }.execute(u);
    }
}
