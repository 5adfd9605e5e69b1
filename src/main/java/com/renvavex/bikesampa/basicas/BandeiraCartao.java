/*
 * Plain value holding a card brand's code and description; being Serializable with a fixed
 * serialVersionUID lets it be written along with the object that contains it.
 */
package com.renvavex.bikesampa.basicas;

import java.io.Serializable;

/**
 * A card brand; travels inside Compra.
 */
public class BandeiraCartao implements Serializable {
	private static final long serialVersionUID = 1L;
	private int codBandeira;
	private String descBandeira;

	/**
	 * Leaves the code 0 and the description null.
	 */
	public BandeiraCartao() {
	}

	public BandeiraCartao(int codBandeira, String descBandeira) {
		this.codBandeira = codBandeira;
		this.descBandeira = descBandeira;
	}

	public int getCodBandeira() {
		return codBandeira;
	}

	public void setCodBandeira(int codBandeira) {
		this.codBandeira = codBandeira;
	}

	public String getDescBandeira() {
		return descBandeira;
	}

	public void setDescBandeira(String descBandeira) {
		this.descBandeira = descBandeira;
	}
}
