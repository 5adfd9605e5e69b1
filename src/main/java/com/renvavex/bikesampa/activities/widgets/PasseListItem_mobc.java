/*
 * A list row for one pass. setContent fills the number, expiry and status texts from the pass and
 * picks the row background from its status, in-use flag and balance. Each of the three format
 * strings comes from resources, has its bracket tags turned into HTML, and takes its value through
 * String.format before Html.fromHtml renders it.
 */
package com.renvavex.bikesampa.activities.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Passe;

import java.text.SimpleDateFormat;

public class PasseListItem_mobc extends LinearLayout {
	private final static SimpleDateFormat SDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	private TextView numero;
	private TextView validade;
	private TextView status;
	
	/**
	 * Holds the pass last given to setContent, so callers can read which pass this row shows.
	 */
	public Passe content;
	
	private Context mContext;
	
	public PasseListItem_mobc(Context ctx, LayoutInflater inflater) {
		super(ctx);
		mContext = ctx;
		
		inflater.inflate(R.layout.passe_list_item, this);
		
		numero = (TextView) findViewById(R.id.tvNumPasse);
		validade = (TextView) findViewById(R.id.tvValidade);
		status = (TextView) findViewById(R.id.tvStatus);
	}
	
	public void setContent(Passe p) {
		content = p;
		String str;
		
		Resources res = mContext.getResources();
		
		// The string resources use [ ] in place of < > for the HTML tags
		String formatNumero = res.getString( R.string.format_numero_passe ).replace("[", "<").replace("]", ">");
		String formatValidade = res.getString( R.string.format_validade ).replace("[", "<").replace("]", ">");
		String formatStatus = res.getString( R.string.format_status ).replace("[", "<").replace("]", ">");
		
		numero.setText( Html.fromHtml( String.format( formatNumero, p.getIdPasse() ) ) );
		validade.setText( Html.fromHtml( String.format( formatValidade, p.getDataHoraValidade() ) ) );
		
		String s = p.getStatus();
		String passeEmUso = p.getPasseEmUso();
		// The balance string must be a number, such as "12.50", or parseFloat throws. A balance of
		// "0.00" gives 0, which falls into the insufficient-balance branch below.
		float saldo = Float.parseFloat( p.getSaldoAtual() );
		
		// For a status other than "A" or "I", the status text stays empty and no background is
		// set. The status and in-use flag must be non-null, since equals is called on them.
		str = "";
		if ( s.equals("A") ) {
		    if ( passeEmUso.equals("N") ) {
		        if ( saldo > 0 ) {
		            str = res.getString( R.string.passe_status_disponivel );
		            setBackgroundResource( R.drawable.passes_cel_disp );
		        } else {
		            str = res.getString( R.string.passe_status_saldo_insuficiente );
		            setBackgroundResource( R.drawable.passes_cel_saldo_insuficiente );
		        }
		    } else {
		        str = res.getString( R.string.passe_status_em_uso );
		        setBackgroundResource( R.drawable.passes_cel_uso );
		    }
		} else if ( s.equals("I") ) {
			setBackgroundResource( R.drawable.passes_cel_venc_2 );
		    str = res.getString( R.string.passe_status_vencido );
		}
		
		status.setText( Html.fromHtml( String.format( formatStatus, str ) ));
	}
}
