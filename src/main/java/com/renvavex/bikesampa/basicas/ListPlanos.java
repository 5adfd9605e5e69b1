/*
 * A server response wrapping the available plans. add appends to the current list, which starts as
 * an empty ArrayList and which setListPlanos replaces outright.
 */
package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

import java.util.ArrayList;
import java.util.List;

public class ListPlanos extends RespostaServer {
	private List<Planos> listPlanos = new ArrayList<Planos>();
	
	public void setListPlanos(List<Planos> listPlanos) {
		this.listPlanos = listPlanos;
	}

	public List<Planos> getListPlanos() {
		return listPlanos;
	}
	
	public void add(Planos p) {
		listPlanos.add(p);
	}
}
