/*
 * Confirms a registration by sending the SMS pin together with the session token, and parses the
 * reply into a Cadastro in the same way as the sign-up reply. It must follow a request that left a
 * token in Session.hashvalue, such as CadastrarUsuarioHttp. On success, that token is replaced by
 * the one in this reply.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Cadastro;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmarCadastroHttp extends ConnHTTPS {


    private static String url= ConstantesApp.getUrlRequests();
    private RespostaServer Retorno;

    public ConfirmarCadastroHttp(String pinCodeSMS){
        // Session.hashvalue is read once when the object is built; a token set afterwards is not
        // used by this request.
        super(url, ConstantesApp.getUrlConfirmarCadastro(Session.hashvalue, pinCodeSMS));
        setRetorno(ConWS());
    }

    private void setRetorno(RespostaServer rsJson){

        Cadastro c = new Cadastro();
        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {
            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
                //resposta de erro do servidor
                if(jsonObjeto.has("erro")){
                    c.setErro("true");
                    c.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                    this.Retorno = c;
                    return;
                }

                JSONObject jsonRSCadastro = jsonObjeto.getJSONObject("RSCadastro");
                // Any flag other than "false", in any case, is a rejection, and the server's Msg
                // is returned with the error flag set.
                if(jsonRSCadastro.getString("Erro").equalsIgnoreCase("false")) {
                    c.setMsg(jsonRSCadastro.getString("Msg"));
                    // Example: Detalhes "null" becomes an empty string, while other text is kept
                    // trimmed.
                    c.detalhes = jsonRSCadastro.getString("Detalhes").trim().equals("null") ? "" : jsonRSCadastro.getString("Detalhes").trim();
                    c.usuarioAvulso = jsonRSCadastro.getString("usuarioAvulso");
                    c.gId = jsonRSCadastro.getString("Gid");

                    String hashAutentication = jsonRSCadastro.getString("TokenSession").trim();
                    // Replaces the token used for the confirmation, even with a blank value, so
                    // later requests use the one from this reply.
                    Session.hashvalue = hashAutentication;

                }else{
                    c.setMsg(jsonRSCadastro.getString("Msg"));
                    c.setErro("true");
                    this.Retorno = c;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                c.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                c.setErro("true");
                this.Retorno = c;
            }
        }else{
            //erro na conexão ou resposta vazia: repassa a mensagem da conexão
            c.setErro("true");
            c.setMsg(rsJson.getMsg());
        }
        // Every path that returns normally stores the Cadastro here, so getRetorno returns it
        // after construction.
        this.Retorno = c;
    }

    public RespostaServer getRetorno(){
        return Retorno;
    }
}
