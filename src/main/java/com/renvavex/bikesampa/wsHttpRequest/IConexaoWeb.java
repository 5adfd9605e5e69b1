/*
 * Implementers map a response string to InformacoesServidor or an error string, and return a
 * server string.
 */
package com.renvavex.bikesampa.wsHttpRequest;

import mobc.util.InformacoesServidor;

public interface IConexaoWeb {

	InformacoesServidor verificarObjRespostaServidorRetorno(String resposta);

	String getErro(String resposta);

	String buscarServidor();

}
