/*
 * Looks up a single pass by its number and fills a Passe from the reply. The constructor calls the
 * inherited ConWS() and parses the answer at once, so getRetorno returns either the filled pass or
 * a pass with erro "true" and a message. The checks mirror the pass-list service: transport
 * result, then a top-level erro key, then the server's own flag.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Passe;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificaPasseHttp extends ConnHTTPS {
	
	private static String url = ConstantesApp.getUrlRequests();
	private RespostaServer Retorno ;
	
	public 	VerificaPasseHttp(String npasse)
	{
		super(url, ConstantesApp.getUrlVerificaPasse(npasse) );
		setRetorno( ConWS() );
	}
	
	private void setRetorno(RespostaServer rsJson) {
		
		Passe p = new Passe() ;

		// Only an erro of exactly "false" with a non-empty body is parsed. A null erro or an empty
		// body keeps the transport's message.
		if ( ("false").equals( rsJson.getErro() ) && !("").equals( rsJson.getJsonResponse() ) ) 
		{
			try {
				JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
				if (jsonObjeto.has("erro") ){
					p.setMsg( Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString() );
					p.setErro("true");
					Retorno = p ;
					return ;
				}

				JSONObject jsonRSPasse = jsonObjeto.getJSONObject("RSPasse") ;

				// This reply names its flag Erro rather than houveErro. The comparison is
				// case-insensitive, and a missing key throws.
				if ( jsonRSPasse.getString("Erro").equalsIgnoreCase("false") )
				{
					// Fewer fields are read here than in the pass list. Valido, TemSaldo and
					// EDetentor keep Passe's defaults, and no value is trimmed.
					JSONObject jsonPasse = jsonRSPasse.getJSONObject("Passe") ;
					p.setIdPasse(jsonPasse.getString("idPasse"));
					p.setTipoPasse(jsonPasse.getString("TipoPasse"));
					p.setDataHoraCriacao(jsonPasse.getString("DataHoraCriacao") );
					p.setDataHoraValidade(jsonPasse.getString("dataHoraValidade") );
					p.setStatus( jsonPasse.getString("status") );
					p.setValorOriginal( jsonPasse.getString("ValorOriginal") );
					p.setLimiteSaldo( jsonPasse.getString("LimiteSaldo") );
					p.setSaldoAtual( jsonPasse.getString("saldoAtual") );
					p.setPasseEmUso( jsonPasse.getString("passeEmUso") );
					p.setIdPasse_WAP( jsonPasse.getString("IdPasse_WAP") );
					p.setDesc_Tipo_Passe( jsonPasse.getString("Desc_Tipo_Passe") ) ;
					p.setDevolucaoOK( jsonPasse.getString("DevolucaoOK") ) ;
				}
				else
				{
					p.setMsg(jsonRSPasse.getString("msg"));
					p.setErro("true");
					Retorno = p ;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				p.setMsg( Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString() );
				p.setErro("true");
				Retorno = p ;
			}
		}
		else
		{
			p.setErro("true");
			p.setMsg(rsJson.getMsg() );
		}
		// On success, p carries the pass data with erro left at a new Passe's default. A failure
		// is marked only by erro being "true".
		Retorno = p ;
	}
	
	public RespostaServer getRetorno( ) {
		return this.Retorno;
	}

}
