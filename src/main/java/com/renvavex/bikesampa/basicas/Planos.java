/*
 * A serializable plan with a caption, a price kept as text and an integer purchase-type code.
 */
package com.renvavex.bikesampa.basicas;

import java.io.Serializable;

public class Planos implements Serializable{
	private static final long serialVersionUID = 1L;
	public String legenda;
	public String valor;
	public int codTipoCompra;
}
