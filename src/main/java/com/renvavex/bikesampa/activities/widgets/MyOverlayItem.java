/*
 * A map item that uses a station's name as its title and its address as its snippet. It also keeps
 * the station itself, so code handling a tapped item can get back to it.
 */
package com.renvavex.bikesampa.activities.widgets;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.renvavex.bikesampa.basicas.Estacao;

public class MyOverlayItem extends OverlayItem {
	
	private Estacao estacao;
	
	public MyOverlayItem(GeoPoint point, Estacao e) {
		super(point, e.getNome(), e.getEndereco());
		setEstacao(e);
	}

	public void setEstacao(Estacao estacao) {
		this.estacao = estacao;
	}

	public Estacao getEstacao() {
		return estacao;
	}
}
