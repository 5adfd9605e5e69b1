/*
 * Shows each Mensagem's title as one row, inflating a new row on every getView call instead of
 * reusing convertView.
 */
package com.renvavex.bikesampa.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Mensagem;

import java.util.List;

public class MensagensUsuarioListAdapter extends BaseAdapter {
	private Context c;
	private List<Mensagem> listMsgs;

	public MensagensUsuarioListAdapter(Context c, List<Mensagem> listMsg) {
		this.c = c;
		this.listMsgs = listMsg;
	}

	@Override
	public int getCount() {
		return listMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return listMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Inflated without a parent, and a fresh row is built on each call, including while
		// scrolling.
		View linha = LayoutInflater.from(c).inflate( R.layout.mesagens_list_item, null );
		((TextView)linha.findViewById(R.id.txtTituloMsg)).setText(listMsgs.get( pos ).tituloMensagem);
		return linha;
	}

}
