/*
 * Sends a password-recovery request for an email address and reduces the reply to an
 * RSSenhaSolicitada holding a boolean error flag and a message. The constructor calls the
 * inherited ConWS() and parses the answer right away. Unlike the other services, this one returns
 * its own RSSenhaSolicitada type rather than a RespostaServer.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import android.content.Context;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.RSSenhaSolicitada;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONObject;

public class RecuperarSenhaHttp  extends ConnHTTPS {
	
	private static String url = ConstantesApp.getUrlRequests();
	private RSSenhaSolicitada retorno;
	/**
	 * Field initializers run after super() returns but before the constructor body, so context is
	 * already set when setRetorno uses it.
	 */
	private Context context = Session.getMyContext() ;

	
	public RecuperarSenhaHttp(String email ) {
		super(url, ConstantesApp.getUrlRecuperaSenha(email) ) ;
		setRetorno( ConWS() );	
	}

	
	private void setRetorno(RespostaServer rsJson) {
		retorno = new RSSenhaSolicitada() ; 
		// Every failure branch here, including transport errors, uses the generic gateway message
		// instead of the transport's own message.
		if ( ("false").equals( rsJson.getErro() ) && !("").equals( rsJson.getJsonResponse() ) ) 
		{
			try {
				
				JSONObject jsonObjeto = new JSONObject( rsJson.getJsonResponse() );
				// This object is read before the erro check, so a reply holding only erro throws.
				// It then reaches the catch block, which sets the same error flag and message.
				JSONObject jsonRSSenhaSolicitada = jsonObjeto.getJSONObject("RSSenhaSolicitada") ;
				
				if (jsonObjeto.has("erro") ){
					retorno.setHouveErro( true );
					retorno.setMsg( context.getResources().getText(R.string.generic_erro_gateway_server).toString() );
				}
				else {
					// Any value other than "false" after trimming counts as an error. For example,
					// " false " means success, while "False" or "true" means failure.
					retorno.setHouveErro( !jsonRSSenhaSolicitada.getString("houveErro").trim().equals("false") ) ;
					retorno.setMsg( jsonRSSenhaSolicitada.getString("msg").trim() );
				}
				
			} catch (Exception e) {
				retorno.setHouveErro( true );
				retorno.setMsg( context.getResources().getText(R.string.generic_erro_gateway_server).toString() );
			}
		}
		else
		{
			retorno.setHouveErro( true );
			retorno.setMsg( context.getResources().getText(R.string.generic_erro_gateway_server).toString() );	
		}
		
	}
	
	public RSSenhaSolicitada getRetorno()
	{
		return retorno ;
	}
	

}
