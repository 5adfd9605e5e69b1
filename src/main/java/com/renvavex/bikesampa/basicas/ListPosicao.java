package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts empty. setListEstacao and getListEstacao store and return the Posicao list itself.
 */
public class ListPosicao extends RespostaServer {
	private List<Posicao> listPosicao = new ArrayList<Posicao>();
	
	public void setListEstacao(List<Posicao> listPosicao) {
		this.listPosicao = listPosicao;
	}

	public List<Posicao> getListEstacao() {
		return listPosicao;
	}
	
	public void add(Posicao p) {
		listPosicao.add(p);
	}
}
