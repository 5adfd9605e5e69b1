/*
 * Loads the purchasable plans for a given language and maps the reply into a ListPlanos.
 * Construction calls the inherited ConWS() and parses its answer right away, so getRetorno is
 * ready once the constructor returns. Errors are reported by setting erro to "true" and adding a
 * message.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.ListPlanos;
import com.renvavex.bikesampa.basicas.Planos;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecPlanosHttp  extends ConnHTTPS{
	private static String url = ConstantesApp.getUrlRequests();
	private RespostaServer Retorno ;
	
	public RecPlanosHttp(String linguagem ){
		super(url, ConstantesApp.getUrlRecuperaPlanos(linguagem) );
		setRetorno( ConWS() );	
	}
	
	private void setRetorno(RespostaServer rsJson) {
		ListPlanos lp = new ListPlanos();
		// Only an erro of exactly "false" with a non-empty body is parsed. Otherwise the
		// transport's message is passed through unchanged.
		if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse()) ) {
			try {
				JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
				if (jsonObjeto.has("erro")){
					lp.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
					lp.setErro("true");
					Retorno = lp ;
					return ;
				}
				JSONObject jsonRSPlanos = jsonObjeto.getJSONObject("RSListPlanos") ;
				if (jsonRSPlanos.getString("houveErro").equalsIgnoreCase("false")){
					JSONArray jsonPlanos = jsonRSPlanos.getJSONArray("ListPlanos");
					for (int i = 0 ; i < jsonPlanos.length() ; i++)
					{
						Planos plano = new Planos() ;
						// CodTipoCompra must be numeric, because getInt throws otherwise and the
						// catch block then reports the generic gateway error. Legenda and Valor
						// are stored as text, not as numbers.
						plano.codTipoCompra = jsonPlanos.getJSONObject(i).getInt("CodTipoCompra") ;
						plano.legenda = jsonPlanos.getJSONObject(i).getString("Legenda") ;
						plano.valor = jsonPlanos.getJSONObject(i).getString("Valor") ;
						lp.add(plano) ;
					}
				}
				else
				{
					lp.setMsg(jsonRSPlanos.getString("msg"));
					lp.setErro("true");
					Retorno = lp ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				lp.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
				lp.setErro("true");
				Retorno = lp ;
			}
		}
		else
		{
			lp.setErro("true");
			lp.setMsg(rsJson.getMsg());	
		}
		
		// This assignment stores the result for the success path and the transport-error path. A
		// reply with an empty ListPlanos array yields an empty list with no error flag set here.
		Retorno = lp ;
		
	}
	
	public RespostaServer getRetorno()
	{
		return Retorno ;
	}
	
}
