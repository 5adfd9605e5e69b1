/*
 * A server response holding a list of card brands. The list starts as an empty ArrayList, so add
 * works without a prior set. setListBandeiraCartao replaces it with the caller's own list object.
 */
package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

import java.util.ArrayList;
import java.util.List;

public class ListBandeiraCartao extends RespostaServer {
	private List<BandeiraCartao> listBandeiraCartao = new ArrayList<BandeiraCartao>(); 
	
	public void setListBandeiraCartao(List<BandeiraCartao> listBandeiras) {
		this.listBandeiraCartao = listBandeiras;
	}

	public List<BandeiraCartao> getListBandeiraCartao() {
		return listBandeiraCartao;
	}
	
	public void add(BandeiraCartao bc) {
		listBandeiraCartao.add(bc);
	}
}
