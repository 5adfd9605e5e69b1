/*
 * Serializable purchase data kept in public fields: buyer name, chosen plan, card brand, card
 * number, security code and expiry. Cartoes lists three card networks.
 */
package com.renvavex.bikesampa.basicas;

import java.io.Serializable;

public class Compra implements Serializable{

    public enum Cartoes {
        VISA,
        MASTER,
        DINERS
    }

	private static final long serialVersionUID = 6961696209376031436L;
	public String nome;
	public Planos legendaCodPlano;
	public BandeiraCartao bandeiraCartao;
	public String numeroCartao;
	public String codigoSeguranca;
	public String dataValidade;
}
