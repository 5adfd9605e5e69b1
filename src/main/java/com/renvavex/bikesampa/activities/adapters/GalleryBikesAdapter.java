/*
 * Supplies a gallery of slot views for one station's positions. Until setContent supplies a list,
 * three placeholder images show; after that each Posicao gets a BikeWidget with its number and a
 * status image. Any position past the list's end gets the placeholder image.
 */
package com.renvavex.bikesampa.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.activities.widgets.BikeWidget;
import com.renvavex.bikesampa.basicas.Posicao;

import java.util.List;

public class GalleryBikesAdapter extends BaseAdapter {
	
	private Context ctx;
    private LayoutInflater inflater;
    private List<Posicao> list;
	
	public GalleryBikesAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		
	}
	
	/**
	 * Replaces the list and tells the view to redraw at once.
	 */
	public void setContent(List<Posicao> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public List<Posicao> getContent(){
		return list;
	}

	@Override
	public int getCount() {
		 // With no list yet the gallery shows three placeholder slots.
		 return (list == null ? 3 : list.size());
	}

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
		
		if ( list != null && list.size() > position ) {
			BikeWidget bw = (BikeWidget)convertView;
			if ( bw == null ) {
				bw = new BikeWidget(ctx, inflater);				
			}
			bw.setNumber(""+list.get(position).getNumPosicao());
			// "EM" in either the bike or the position status picks the maintenance image;
			// otherwise isStatusAtivo picks the on image or the crossed-out off image.
			bw.setImg("EM".equals(list.get(position).getStatusBicicleta()) || "EM".equals(list.get(position).getStatusPosicao()) ? R.drawable.passes_bike_manuntencao : (list.get(position).isStatusAtivo() ? R.drawable.passes_bike_on  : R.drawable.passes_bike_off_x));
			convertView = bw;
		} else {
			
			ImageView iv = (ImageView)convertView;
			if ( iv == null ) {
				iv = new ImageView(ctx);
				iv.setImageResource(R.drawable.passes_bike_off);
			}
			convertView = iv;
		}
		
		return convertView;
	}
}
