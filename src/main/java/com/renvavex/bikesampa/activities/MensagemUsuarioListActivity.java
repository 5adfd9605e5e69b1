/*
 * Lists the user's messages held in Session.msgList and opens each one in MensagemUsuarioActivity
 * for reading or deletion. When that screen returns result code 2, the row at the returned
 * position is removed from the shared list and the adapter is refreshed. If the list becomes
 * empty, the messages tab icon in the parent TabBarActivity switches to the no-messages image.
 */
package com.renvavex.bikesampa.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.activities.adapters.MensagensUsuarioListAdapter;
import com.renvavex.bikesampa.basicas.Session;

public class MensagemUsuarioListActivity extends Activity {

    ListView lstMensagemUsuario;
    MensagensUsuarioListAdapter mulAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mensagens_usuario);
        lstMensagemUsuario = (ListView) findViewById(R.id.lvMsgusuario);
        lstMensagemUsuario.setOnItemClickListener(itemClickLstnMsg);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Session.tracker.setStartSession(true);

        // When Session holds no list, the adapter is never set and the view shows nothing.
        if (Session.msgList != null) {
            mulAdapter = new MensagensUsuarioListAdapter(this, Session.msgList);
            lstMensagemUsuario.setAdapter(mulAdapter);
        }
    }

    private AdapterView.OnItemClickListener itemClickLstnMsg = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            Intent it = new Intent(MensagemUsuarioListActivity.this, MensagemUsuarioActivity.class);
            // position indexes Session.msgList directly, so the adapter must show that same list
            // in the same order.
            it.putExtra("msg", Session.msgList.get(position).mensagem);
            it.putExtra("idMsg", Session.msgList.get(position).codMensagem);
            //Posicao da mensagem na lista de mensagens
            it.putExtra("posMsgLista", position);

            // Request code 2 is not checked in onActivityResult; only the result code 2 set by the
            // delete action triggers a removal.
            startActivityForResult(it, 2);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            // Falls back to index 0 if the extra is missing. Example: deleting the third row
            // returns position 2, so msgList.remove(2) drops that row.
            Session.msgList.remove(data.getIntExtra("posMsgLista", 0));
            mulAdapter.notifyDataSetChanged();
            if (Session.msgList.size() < 1) {
                ((TabBarActivity) getParent()).setImgTabMsg(R.drawable.tab_ico04_sem_msg);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Session.tracker.trackView("Mensagens");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Session.tracker.setStartSession(false);
    }
}
