package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts empty. setListPosicao and getListPosicao store and return the Posicao list itself.
 */
public class ListPosicao extends RespostaServer {
	private List<Posicao> listPosicao = new ArrayList<Posicao>();
	
	public void setListPosicao(List<Posicao> listPosicao) {
		this.listPosicao = listPosicao;
	}

	public List<Posicao> getListPosicao() {
		return listPosicao;
	}
	
	public void add(Posicao p) {
		listPosicao.add(p);
	}
}
