/*
 * Fetches the single excess-fee parameter and copies it into a TarifaExcedente. The constructor
 * calls the inherited ConWS() and parses the reply at once. getRetorno then returns either the
 * filled tariff or one marked with erro "true" and a message.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.TarifaExcedente;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONException;
import org.json.JSONObject;

public class RecTarifaExcedenteHttp extends ConnHTTPS {
	
	private static String url = ConstantesApp.getUrlRequests();
	private RespostaServer Retorno ;

	public RecTarifaExcedenteHttp()
	{
		super( url, ConstantesApp.getUrlRecuperaTarifaExcedente() );
		setRetorno(ConWS());
	}
	
	private void setRetorno(RespostaServer rsJson) {

		TarifaExcedente t = new TarifaExcedente();

		// Only an erro of exactly "false" with a non-empty body is parsed. Anything else keeps the
		// transport's message.
		if ( ("false").equals( rsJson.getErro() ) && !("").equals( rsJson.getJsonResponse() ) )
		{
			try {
				JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
				if (jsonObjeto.has("erro")){
					t.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
					t.setErro("true");
					Retorno = t;
					return ;
				}

				// The tariff sits two levels deep, under RSTarifaExcedente and then
				// TarifaExcedente. Unlike the list services, there is no server error flag to
				// check, so a missing object or any missing key among campo, descParametro and
				// valor shows up only as a JSONException.
				JSONObject jsonRSTarifaExcedente = jsonObjeto.getJSONObject("RSTarifaExcedente") ;
				JSONObject jsonTarifa = jsonRSTarifaExcedente.getJSONObject("TarifaExcedente") ;
				t.setCampo( jsonTarifa.getString("campo") );
				t.setDescParametro( jsonTarifa.getString("descParametro") );
				t.setValor( jsonTarifa.getString("valor") );

			} catch (JSONException e) {
				e.printStackTrace();
				t.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
				t.setErro("true");
				Retorno = t;
			}
		}
		else
		{
			t.setErro("true");
			t.setMsg(rsJson.getMsg());
		}
		// On success the tariff keeps its fields and whatever erro value a new TarifaExcedente
		// starts with.
		Retorno = t ;
	}

	public RespostaServer getRetorno()
	{
		return Retorno ;
	}
}
