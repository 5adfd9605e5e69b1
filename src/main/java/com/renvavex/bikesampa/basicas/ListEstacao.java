/*
 * A server response wrapping a list of stations that starts empty. The setter swaps in the given
 * list itself, and add appends to whichever list is current.
 */
package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

import java.util.ArrayList;
import java.util.List;

public class ListEstacao extends RespostaServer {
	private List<Estacao> listEstacao = new ArrayList<Estacao>(); 
	
	public void setListEstacao(List<Estacao> listEstacao) {
		this.listEstacao = listEstacao;
	}

	public List<Estacao> getListEstacao() {
		return listEstacao;
	}
	
	public void add(Estacao e) {
		listEstacao.add(e);
	}
}
