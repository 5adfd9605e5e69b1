/*
 * One user message: a code, a title and a body, all public strings.
 */
package com.renvavex.bikesampa.basicas;

public class Mensagem {
	public String codMensagem;
	public String tituloMensagem;
	public String mensagem;
}
