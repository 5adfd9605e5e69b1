/*
 * A server response carrying user messages in a list that starts empty. The getter returns the
 * stored list itself, so changes made through it show in this object.
 */
package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

import java.util.ArrayList;
import java.util.List;

public class ListMsgUsuario extends RespostaServer {
	private List<Mensagem> listMensagem = new ArrayList<Mensagem>(); 
	
	public void setListMensagem(List<Mensagem> listMensagem) {
		this.listMensagem = listMensagem;
	}

	public List<Mensagem> getListMensagem() {
		return listMensagem;
	}
	
	public void add(Mensagem m) {
		listMensagem.add(m);
	}
}
