/*
 * Shows one user message passed in the starting intent and lets the user delete it on the server.
 * Deleting sets result code 2 with the original intent, whose posMsgLista extra tells the list
 * screen which row to drop. It then runs the web call off the main thread and closes the screen
 * when the call returns.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.wsMetodosSambaSP.ExcluirMsgUsuarioHttp;

public class MensagemUsuarioActivity extends Activity {

    private String codMsgExcluir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mensagem_usuario);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Session.tracker.setStartSession(true);

        ((TextView) findViewById(R.id.tvMsgUsuario)).setText(getIntent().getStringExtra("msg"));
        //Envia de volta a posicao da mensagem
        getIntent().putExtra("posMsgLista",
                getIntent().getIntExtra("posMsgLista", 0));
        //Codigo da mensagem para exclusao
        codMsgExcluir = getIntent().getStringExtra("idMsg");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session.tracker.trackView("LerMensagem");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.tracker.setStartSession(false);
    }

    public void onExcluirMsg(View v) {
        // The result is set before the request runs, and onPostExecute ignores the returned
        // message and finishes in every case, so the caller removes the row whatever the server
        // replies.
        setResult(2, getIntent());
        new ExcluirMsg().execute();
    }

    class ExcluirMsg extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            ((ProgressBar) findViewById(R.id.pbExcluirMsg)).setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Blocking HTTP call run on the background thread; it needs Session.usuario set and
            // uses the codMsgExcluir captured in onStart.
            ExcluirMsgUsuarioHttp emu = new ExcluirMsgUsuarioHttp(codMsgExcluir, Session.usuario.getGId());
            return emu.getRetorno().getMsg();
        }

        @Override
        protected void onPostExecute(String result) {
            ((ProgressBar) findViewById(R.id.pbExcluirMsg)).setVisibility(View.INVISIBLE);
            finish();
        }
    }
}
