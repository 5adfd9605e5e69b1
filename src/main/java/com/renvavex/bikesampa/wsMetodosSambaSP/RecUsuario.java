/*
 * Retrieves a user's profile and builds a Usuario from the Usuario object in the reply. The
 * request URL is built with String.format from gId and Session.senhaUsuario and given to the
 * single-argument ConnHTTPS constructor. ConWS() is then called and its reply parsed inside the
 * constructor, so getRetorno is ready afterwards.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.Usuario;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONException;
import org.json.JSONObject;

public class RecUsuario extends ConnHTTPS {
	
	private static String url = ConstantesApp.getUrlRecuperaUsuario();
	private RespostaServer Retorno ;
	private String auxSenha ;
	
	public RecUsuario( String gId, String senha )
	{
		super(String.format(ConstantesApp.getUrlRecuperaUsuario(), gId ,Session.senhaUsuario ) ) ;
		// This must be set before setRetorno runs, because the parser copies it into the Usuario.
		// The password is never taken from the reply.
		auxSenha = senha ;
		
		setRetorno( ConWS() );
	}
	
	private void setRetorno(RespostaServer rsJson) {
		
		Usuario u = new Usuario() ;
		
		if ( ("false").equals( rsJson.getErro() ) && !("").equals( rsJson.getJsonResponse() ) ) 
		{
			try {
				JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
				// No top-level erro key or server flag is checked here. A missing Usuario object
				// or field throws and becomes the generic gateway message.
				JSONObject jsonUsuario = jsonObjeto.getJSONObject("Usuario") ;
				u.Nome = jsonUsuario.getString("NomeCompleto");
				u.Email = jsonUsuario.getString("Mail");
				u.sexo = jsonUsuario.getString("Sexo");
				u.Celular = jsonUsuario.getString("Celular");
				u.uf  =jsonUsuario.getString("Uf");
				u.senha = auxSenha ;
				
			} catch (JSONException e) {
				e.printStackTrace();	
				u.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString() );
				u.setErro("true");
				Retorno = u ;
			}
		}
		else
		{
			u.setErro("true");
			u.setMsg(rsJson.getMsg() );			
		}
		// Stores u for every path. On success, u's erro keeps the default of a new Usuario.
		Retorno = u ;
	}
		
	public RespostaServer getRetorno()
	{
		return Retorno ;
	}

}
