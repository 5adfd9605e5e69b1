/*
 * Requests that a bike be taken from a station position using a given pass and fee. The server's
 * answer is reduced to a plain RespostaServer carrying its message. The constructor calls the
 * inherited ConWS() and parses the reply immediately. Failures set erro to "true" with either the
 * generic gateway message or the transport's message.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONException;
import org.json.JSONObject;

public class RetirarBicicletaHttp  extends ConnHTTPS {
	
	private static String url = ConstantesApp.getUrlRequests();
	private RespostaServer Retorno ;
	
	public RetirarBicicletaHttp(String nPasse, String nEstacao, String nPosicaoBike, String tarifa )
	{
		super( url, ConstantesApp.getUrlRetirarBicicleta(nPasse, nEstacao,  nPosicaoBike, tarifa) );
		setRetorno(ConWS() );
	}

	private void setRetorno(RespostaServer rsJson) 
	{
		// A fresh RespostaServer is created on each parse. On success only its message is set, so
		// erro keeps whatever value a new RespostaServer starts with.
		Retorno = new RespostaServer() ;
		if ( "false".equals( rsJson.getErro() ) && !"".equals( rsJson.getJsonResponse() ) )
		{
			try {
				JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
				if (jsonObjeto.has("erro") ){
					Retorno.setMsg( Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
					Retorno.setErro("true");
				}
				else
				{
					// No flag inside RSRetirarBicicleta is read; only its Msg is copied. A missing
					// object or Msg key throws and becomes the generic error.
					JSONObject jsonRSRetirarBicicleta = jsonObjeto.getJSONObject("RSRetirarBicicleta") ;
					Retorno.setMsg( jsonRSRetirarBicicleta.getString("Msg") );
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Retorno.setMsg( Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
				Retorno.setErro("true");
			}
		}
		else
		{
			Retorno.setErro("true");
			Retorno.setMsg( rsJson.getMsg() );
		}
	}
	
	public RespostaServer getRetorno()
	{
		return Retorno ;
	}
}
