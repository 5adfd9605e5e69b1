/*
 * Asks the web service which positions at a station currently hold bikes and builds a ListPosicao
 * from the answer. The station number goes into the request path. The constructor runs ConWS() and
 * parses the reply immediately, so getRetorno returns a finished result. Each failure sets erro to
 * "true" with either the server's message, the transport's message or the generic gateway text.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.ListPosicao;
import com.renvavex.bikesampa.basicas.Posicao;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecPosicaoDisponivelHttp extends ConnHTTPS  {
	
	private static String url = ConstantesApp.getUrlRequests();
	private RespostaServer Retorno ;
	
	public RecPosicaoDisponivelHttp(String nEstacao ){
		super(url, ConstantesApp.getUrlRecuperaPosicaoDisponivel(nEstacao)) ;
		setRetorno( ConWS() );
	}
	
	private void setRetorno(RespostaServer rsJson) {
		ListPosicao lp = new ListPosicao() ;
		// The reply is parsed only for an erro of exactly "false" and a non-empty body. A null
		// erro or an empty body goes to the else branch.
		if ( ("false").equals( rsJson.getErro() ) && !("").equals( rsJson.getJsonResponse() ) ) 
		{
			try {
				JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
				// A top-level erro key stops parsing, and the generic gateway message replaces
				// whatever the server sent.
				if (jsonObjeto.has("erro")){
					lp.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString() );
					lp.setErro("true");
					Retorno = lp ;
				}
				else
				{
					JSONObject jsonRSPosicao = jsonObjeto.getJSONObject("RSListaBikesDisponiveis") ;
					// This reply spells its keys with capitals (HouveErro, Msg), unlike the pass
					// and plan replies. Parsing code copied between them needs the key names
					// adjusted.
					if ( jsonRSPosicao.getString("HouveErro").equalsIgnoreCase("false") )
					{			
						JSONArray jsonPosicao = jsonRSPosicao.getJSONArray("ListaBikes");
						for ( int i = 0 ; i < jsonPosicao.length() ; i++)
						{
							Posicao pos = new Posicao() ;
							// numeroPosicao must be an integer, and all other fields are stored as
							// strings. A station with no free positions yields an empty list and
							// no error.
							pos.setNumPosicao(  jsonPosicao.getJSONObject(i).getInt("numeroPosicao") ) ;
							pos.setIdPosicao( jsonPosicao.getJSONObject(i).getString("idPosicao") ) ; 
							pos.setIdBicicleta( jsonPosicao.getJSONObject(i).getString("IdBicicleta") ) ;
							pos.setStatusBicicleta( jsonPosicao.getJSONObject(i).getString("StatusBicicleta") );
							pos.setStatusPosicao( jsonPosicao.getJSONObject(i).getString("StatusPosicao") );
							lp.add(pos);
						}
					}
					else
					{
						lp.setMsg(jsonRSPosicao.getString("Msg"));
						lp.setErro("true");
						Retorno = lp ;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();	
				lp.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString() );
				lp.setErro("true");
				Retorno = lp ;
			}
		}
		else
		{
			lp.setErro("true");
			lp.setMsg(rsJson.getMsg() );	
			Retorno = lp ;
		}
		// Stores lp for every path, including the success path, which has no assignment of its
		// own.
		Retorno = lp ;
	}
		
	public RespostaServer getRetorno()
	{
		return Retorno ;
	}
	
	
	
}
