/*
 * A server response that adds three public string fields: gId, usuarioAvulso and detalhes.
 */
package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

public class Cadastro extends RespostaServer {
	public String gId;
	public String usuarioAvulso;
	public String detalhes;
}
