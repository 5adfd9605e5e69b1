/*
 * Carries one parameter read from the server together with the call's message and error flag,
 * which it takes from RespostaServer.
 */
package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

/**
 * The excess-fare parameter: its field name, its description and its value.
 */
public class TarifaExcedente extends RespostaServer {
	private String campo;
	private String descParametro;
	/**
	 * Kept as text; callers parse or show it as they need.
	 */
	private String valor;

	public void setCampo(String campo) {
		this.campo = campo;
	}

	public String getDescParametro() {
		return descParametro;
	}

	public void setDescParametro(String descParametro) {
		this.descParametro = descParametro;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
