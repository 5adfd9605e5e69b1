/*
 * Feeds a list of Estacao objects to a list view, one row per station, reusing rows through a
 * ViewHolder kept in each view's tag. The constructor reads two format strings once, and getView
 * fills them with the bike and free-slot counts. The same status codes as the map helpers choose a
 * status label and icon, and the distance shows only when it is positive.
 */
package com.renvavex.bikesampa.activities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Estacao;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class EstacoesListAdapter extends BaseAdapter {
	
	private List<Estacao> list;
	private LayoutInflater inflater;
	
	/**
	 * Format strings with one placeholder each, read once in the constructor so that getView does
	 * not fetch them for every row.
	 */
	private String txtbicicletas_disponiveis;
	private String txtVagas_livres;
	
	
	/**
	 * The list is kept by reference, so later changes to it show up only after the adapter is
	 * notified.
	 */
	public EstacoesListAdapter(List<Estacao> items,
			LayoutInflater inflater) {
		this.list = items;
        this.inflater = inflater;
        
        txtVagas_livres = inflater.getContext().getResources().getString(R.string.vagas_livres);
        txtbicicletas_disponiveis = inflater.getContext().getResources().getString(R.string.bicicletas_disponiveis);

	}	

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position, not the Estacao; callers must index the list themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// First use of a row inflates the layout and caches its child views in a holder set as the
		// tag; recycled rows read that holder back, so each view is looked up only once.
		if ( convertView == null ) {
			convertView = inflater.inflate(R.layout.estacao_list_item, null);
			holder = new ViewHolder();
			
			holder.tvNumEstacao = (TextView)convertView.findViewById(R.id.tvNumEstacao);
			holder.tvNomeEstacao = (TextView)convertView.findViewById(R.id.tvNomeEstacao);
			holder.tvEndereco = (TextView)convertView.findViewById(R.id.tvEndereco);
			holder.tvDistancia = (TextView)convertView.findViewById(R.id.tvDistancia);
			
			holder.tvBicicletasDisponiveis = (TextView)convertView.findViewById(R.id.tvBicicletasDisponiveis);
			holder.tvVagasLivres = (TextView)convertView.findViewById(R.id.tvVagasLivres);
			holder.tvDisponibilidade = (TextView)convertView.findViewById(R.id.tvDisponibilidadeList);
			holder.imgDisponibilidade = (ImageView)convertView.findViewById(R.id.imgDisponibilidade);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Estacao estacao = list.get(position);
		
		holder.tvNumEstacao.setText(inflater.getContext().getResources().getString(R.string.text_estacao)+" "+estacao.getIdEstacao());
		holder.tvNomeEstacao.setText(estacao.getNome());
		holder.tvEndereco.setText(estacao.getEndereco());
		
		// The bike count is read from a field directly, while the free-slot count comes from a
		// getter.
		holder.tvBicicletasDisponiveis.setText(String.format(txtbicicletas_disponiveis, estacao.qtdBicicletasDisponiveisEstacao ));
		holder.tvVagasLivres.setText( String.format( txtVagas_livres, estacao.getQtdPosicaoLivre()) );
		
		
		// Defaults left in place when no status pair matches: an empty label and image id 0.
		String disponibilidade = "";
		int imgDisponibilidade = 0;
		
		if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "A".equalsIgnoreCase(estacao.getStatusOnline()) ){
			disponibilidade = inflater.getContext().getResources().getString(R.string.estacao_status_em_operacao);
			imgDisponibilidade = R.raw.est_ativa_list;
		} else if ( "EO".equalsIgnoreCase(estacao.getStatusOperacao()) && "I".equalsIgnoreCase(estacao.getStatusOnline()) ){
			disponibilidade = inflater.getContext().getResources().getString(R.string.estacao_status_off_line);
			imgDisponibilidade = R.drawable.est_desativa_list;
		} else if ( "EI".equalsIgnoreCase(estacao.getStatusOperacao()) ) {
			disponibilidade = inflater.getContext().getResources().getString(R.string.estacao_status_em_implantacao);
			imgDisponibilidade = R.drawable.est_desativa_list;
		} else if ( "EM".equalsIgnoreCase(estacao.getStatusOperacao()) ) {
			disponibilidade = inflater.getContext().getResources().getString(R.string.estacao_status_em_manutencao);
			imgDisponibilidade = R.drawable.est_desativa_list;
		}		
		
		holder.tvDisponibilidade.setText(disponibilidade);
		holder.imgDisponibilidade.setImageResource(imgDisponibilidade);
		
		// Zero or negative distance hides the label with INVISIBLE, which keeps its space so rows
		// line up; 1.256 km shows as "1.26" above "km".
		if ( estacao.getDistanceKm() > 0 ) {
			holder.tvDistancia.setText(NF.format(estacao.getDistanceKm()) + "\nkm");
			holder.tvDistancia.setVisibility(View.VISIBLE);
			
		} else {
			holder.tvDistancia.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	
	
	private static final class ViewHolder {
		public TextView tvNumEstacao;
		public TextView tvNomeEstacao;
		public TextView tvEndereco;
		public TextView tvDistancia;
		
		public TextView tvBicicletasDisponiveis;
		public TextView tvVagasLivres;
		public TextView tvDisponibilidade;
		public ImageView imgDisponibilidade;		
	}	
	
	/**
	 * Up to two decimals with no trailing zeros, so 2.5 prints as "2.5" and 3.0 as "3".
	 */
	private static final NumberFormat NF = new DecimalFormat("#.##");
}
