package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

import java.util.ArrayList;
import java.util.List;

/**
 * setListPasse replaces the Passe list; passing null makes later add calls throw.
 */
public class ListPasse extends RespostaServer {
	private List<Passe> listPasse = new ArrayList<Passe>(); 
	
	public void setListPasse(List<Passe> listPasse) {
		this.listPasse = listPasse;
	}

	public List<Passe> getListPasse() {
		return listPasse;
	}
	
	public void add(Passe p) {
		listPasse.add(p);
	}
}
