/*
 * Fetches the user's passes from the web service and turns the JSON reply into a ListPasse. The
 * constructor gives the base URL and the pass-list path to ConnHTTPS, calls the inherited ConWS(),
 * and passes its RespostaServer straight to setRetorno. As a result, getRetorno has a value as
 * soon as construction ends. Every outcome, success or failure, lands in the single Retorno field.
 * Failures are marked by setting erro to the string "true" and adding a message.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.ListPasse;
import com.renvavex.bikesampa.basicas.Passe;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecPasseUsuarioHttp extends ConnHTTPS {
	/**
	 * Read once when the class loads and shared by every instance.
	 */
	private static String url = ConstantesApp.getUrlRequests();
	private RespostaServer Retorno ;
	public RecPasseUsuarioHttp( String gId )
	{ 		
		super(url, ConstantesApp.getUrlRecuperaPasseUsuario() );
		setRetorno( ConWS() );
	}
	
	private void setRetorno(RespostaServer rsJson) {
		ListPasse lp = new ListPasse() ;
		// Parsing runs only when the transport reported erro exactly "false" and the body is not
		// the empty string. Any other case, including a null erro, takes the else branch and keeps
		// the transport's own message.
		if ( "false".equals( rsJson.getErro() ) && !"".equals( rsJson.getJsonResponse() ) ) 
		{
			try {
				JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
				// A top-level erro key means the gateway failed. Its content is not read, and the
				// generic gateway message from the app resources is used instead.
				if (jsonObjeto.has("erro") ){
					lp.setMsg( Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
					lp.setErro("true");
					Retorno = lp ;
					return ;
				}
				JSONObject jsonRSPasse = jsonObjeto.getJSONObject("RSListPasses") ;
				Passe p ;
				// The flag is compared case-insensitively, so "False" also counts as success. A
				// missing flag or list throws JSONException and ends in the catch block.
				if ( jsonRSPasse.getString("houveErro").equalsIgnoreCase("false") )
				{	
					JSONArray jsonPasses = jsonRSPasse.getJSONArray("ListPasses");

					for ( int i = 0; i< jsonPasses.length(); i++)
					{
						p = new Passe() ;
						
						// Every key is required. If one is missing, the parse throws, and passes
						// already added stay in lp while erro is set to true. IdPasse_WAP,
						// Desc_Tipo_Passe, Valido, DevolucaoOK and EDetentor are trimmed; the rest
						// are stored as received.
						p.setIdPasse( jsonPasses.getJSONObject(i).getString("idPasse") );
						p.setTipoPasse ( jsonPasses.getJSONObject(i).getString("TipoPasse") );
						p.setDataHoraCriacao( jsonPasses.getJSONObject(i).getString("DataHoraCriacao") ) ;
						p.setDataHoraValidade( jsonPasses.getJSONObject(i).getString("dataHoraValidade") );
						p.setStatus( jsonPasses.getJSONObject(i).getString("status") );
						p.setValorOriginal( jsonPasses.getJSONObject(i).getString("ValorOriginal") );
						p.setLimiteSaldo( jsonPasses.getJSONObject(i).getString("LimiteSaldo") );
						p.setSaldoAtual( jsonPasses.getJSONObject(i).getString("saldoAtual") );
						p.setPasseEmUso( jsonPasses.getJSONObject(i).getString("passeEmUso") );
						p.setIdPasse_WAP( jsonPasses.getJSONObject(i).getString("IdPasse_WAP").trim() );
						p.setDesc_Tipo_Passe( jsonPasses.getJSONObject(i).getString("Desc_Tipo_Passe").trim() );
						p.setValido( jsonPasses.getJSONObject(i).getString("Valido").trim() );
						p.setTemSaldo( jsonPasses.getJSONObject(i).getString("TemSaldo") );
						p.setDevolucaoOK( jsonPasses.getJSONObject(i).getString("DevolucaoOK").trim() );
						p.setEDetentor( jsonPasses.getJSONObject(i).getString("EDetentor").trim() );
						lp.add(p) ;
					}
				}
				else
				{
					lp.setMsg(jsonRSPasse.getString("msg"));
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
		// The success path and the transport-error path get their result from this assignment. An
		// empty ListPasses array gives an empty list with no error flag set here.
		Retorno = lp ;
	}
	
	public RespostaServer getRetorno()
	{
		return Retorno ;
	}

}
