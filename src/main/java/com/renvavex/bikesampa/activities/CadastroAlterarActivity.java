/*
 * Builds a profile-edit form with a masked phone field and a state spinner. On creation and on
 * save it shows an alert sending the user to a website instead of loading or saving data. The
 * class also holds validation and an AlterarCadastro task. That task splits the name into first
 * name and surname, sends the update using the gId of MeusPassesActivity.usuario, and refills the
 * form from the reply. The task reads the field u, so u must be filled before it runs.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.Usuario;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ProgressDialogPersonalisadoMOBC;
import com.renvavex.bikesampa.wsMetodosSambaSP.AtualizarCadastro;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CadastroAlterarActivity extends Activity {

    private static final String REGEX_EMAIL = "^[\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";

    /**
     * These codes feed the state spinner; init selects an entry by its position here, for example
     * "SP" gives 24.
     */
    private static final String[] UFs = {"AC", "AL", "AP", "AM", "BA", "CE", "DF", "ES", "GO", "MA", "MT", "MS",
            "MG", "PA", "PB", "PR", "PE", "PI", "RJ", "RN", "RS", "RO", "RR", "SC", "SP", "SE", "TO"};

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cadastrar_alterar_usuario);
        EditText etCelular = (EditText) findViewById(R.id.etCelular);
        // The mask adds formatting characters; onCadastrarClicked strips them again with
        // Util.onlyNumbers.
        Util.setupPhoneMask(etCelular);

        Spinner ufSpinner = (Spinner) findViewById(R.id.sUf);
        ArrayAdapter<String> ufArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, UFs);
        ufArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ufSpinner.setAdapter(ufArrayAdapter);

        // recUsuario only shows the website alert, so the fields start empty.
        recUsuario();
    }

    /**
     * Fills the form from a Usuario; a null argument leaves the form as it is.
     */
    private void init(Usuario u) {
        if (u != null) {
            EditText nome = (EditText) findViewById(R.id.etNome);
            nome.setText(u.Nome);

            EditText email = (EditText) findViewById(R.id.etEmail);
            email.setText(u.Email);

            EditText celular = (EditText) findViewById(R.id.etCelular);
            celular.setText(u.Celular.trim());

            Spinner uf = (Spinner) findViewById(R.id.sUf);
            ArrayAdapter<String> uf_adapter = (ArrayAdapter<String>) uf.getAdapter();
            int spinnerPosition = uf_adapter.getPosition(u.uf);
            uf.setSelection(spinnerPosition);

            EditText senha = (EditText) findViewById(R.id.etSenha);
            senha.setText(u.senha);

            EditText confirmarSenha = (EditText) findViewById(R.id.etConfirmarSenha);
            // Both password fields get the same value, so a later confirmation check passes unless
            // the user edits one of them.
            confirmarSenha.setText(u.senha);

            RadioGroup rg = (RadioGroup) findViewById(R.id.rg);

            // Any sexo other than "M", null included, selects the female button.
            if ("M".equals(u.sexo)) {
                rg.check(R.id.rbMasculino);
            } else {
                rg.check(R.id.rbFeminino);
            }
        }
    }

    /**
     * Written by onCadastrarClicked and read by AlterarCadastro.doInBackground on the background
     * thread.
     */
    private Usuario u;

    /**
     * Copies the form into u and then only shows the website alert; no request is sent from here.
     */
    public void onCadastrarClicked(View v) {

        u = new Usuario();

        EditText nome = (EditText) findViewById(R.id.etNome);
        u.Nome = nome.getText().toString();

        EditText email = (EditText) findViewById(R.id.etEmail);
        u.Email = email.getText().toString();

        EditText celular = (EditText) findViewById(R.id.etCelular);
        // Only digits are kept, so the phone length check counts digits and not mask characters.
        u.Celular = Util.onlyNumbers(celular.getText());

        Spinner spinner = (Spinner) findViewById(R.id.sUf);
        u.uf = (String) spinner.getSelectedItem();

        EditText senha = (EditText) findViewById(R.id.etSenha);
        u.senha = senha.getText().toString();

        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);

        if (rg.getCheckedRadioButtonId() == R.id.rbMasculino) {
            u.sexo = "M";
        } else {
            u.sexo = "F";
        }

        Util.showAlertDialog(this, "Para alterar seus dados acesse o site da Operadora em  www.operadora.example! ", null);
    }

    /**
     * Applies the same rules as sign-up; on success it starts AlterarCadastro, which reads the
     * field u rather than this parameter.
     */
    private void validateUser(Usuario u, String confirmar) {
        Resources res = getResources();

        if (!u.Nome.equals("") && !u.Email.equals("") && !u.Celular.equals("")
                && !u.uf.equals("") && !u.senha.equals("") && !confirmar.equals("")) {
            Pattern pattern = Pattern.compile(REGEX_EMAIL, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(u.Email);
            if (matcher.matches() == false) {
                Util.showAlertDialog(this, res.getString(R.string.erro_email_invalido), null);
            } else {

                try{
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
                    // Both password fields are cleared after a mismatch.
                    EditText senha = (EditText) findViewById(R.id.etSenha);
                    senha.setText("");

                    EditText confirmarSenha = (EditText) findViewById(R.id.etConfirmarSenha);
                    confirmarSenha.setText("");
                } else {
                    /*Chamada ao GA*/
                    Session.tracker.trackEvent("AlterarCadastro", "Click_Salvar", "Tentando Alterar", 1L);
                    new AlterarCadastro().execute();
                }
            }
        } else {
            Util.showAlertDialog(this, res.getString(R.string.erro_preencha_todos_os_campos), null);
        }
    }

    private void recUsuario() {
        Util.showAlertDialog(this, "Para alterar seus dados acesse o site da Operadora em  www.operadora.example! ", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //registrar a tela monitorada
        Session.tracker.trackView("AlterarCadastro");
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

    /**
     * Shows a custom wait dialog, sends the update in the background, then refills the form and
     * toasts the server message.
     */
    class AlterarCadastro extends AsyncTask<Void, Void, RespostaServer> {
        private Resources res;
        private ProgressDialogPersonalisadoMOBC dialog;

        @Override
        protected void onPreExecute() {
            res = getResources();

            dialog = new ProgressDialogPersonalisadoMOBC(CadastroAlterarActivity.this);
            dialog.setConfiguracoes(getResources().getString(R.string.msg_aguarde), -1, true, false);
            dialog.show();
        }

        @Override
        protected RespostaServer doInBackground(Void... v) {

            // Example: "Ana Maria Silva" gives nome "Ana" and sobreNome "Maria%20Silva".
            List<String> partesNome = Arrays.asList(u.Nome.split(" "));
            String nome = partesNome.get(0);

            StringBuilder sobreNome = new StringBuilder();
            for (int i = 1; i < partesNome.size(); i++) {

                sobreNome.append(partesNome.get(i));

                // A separator goes only between parts, never after the last one.
                if ((i + 1) < partesNome.size()) {
                    sobreNome.append("%20");
                }
            }
            // A single-word name would leave the surname empty, so an encoded space is sent
            // instead; "Ana" therefore gives "%20".
            if (sobreNome.length() == 0) {
                sobreNome.append("%20");
            }

            // MeusPassesActivity.usuario must already be set, since its gId is read here.
            AtualizarCadastro atualizarCadastro = new AtualizarCadastro(MeusPassesActivity.usuario.getGId(), nome, sobreNome.toString(),
                    u.Email, u.senha, u.sexo, u.Celular, u.uf);

            return atualizarCadastro.getRetorno();
        }

        @Override
        protected void onPostExecute(RespostaServer rs) {
            // The reply is cast to Usuario to refill the form before the dialog closes; the toast
            // then shows the reply's message.
            init((Usuario) rs);
            dialog.dismiss();
            /*Chamada ao GA */
            Session.tracker.trackEvent("AlterarCadastro", "Click_Salvar", "Alterado com Sucesso", 1L);
            Toast.makeText(CadastroAlterarActivity.this, rs.getMsg(), Toast.LENGTH_LONG).show();
        }
    }
}
