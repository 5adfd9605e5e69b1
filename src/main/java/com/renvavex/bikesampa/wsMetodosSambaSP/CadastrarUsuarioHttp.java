/*
 * Registers a new account with CPF and birth date. The constructor builds the sign-up query, runs
 * it through ConWS and passes the reply to setRetorno, which turns it into a Cadastro. When
 * RSCadastro reports Erro "false", it keeps the message, details, usuarioAvulso and Gid. It also
 * stores TokenSession in Session.hashvalue, which ConfirmarCadastroHttp later sends with the SMS
 * pin.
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

public class CadastrarUsuarioHttp extends ConnHTTPS {


    private static String url= ConstantesApp.getUrlRequests();
    private RespostaServer Retorno;

    public CadastrarUsuarioHttp(String nome, String email, String senha, String sexo, String uf, String celular, String codUsuarioAvulso, String codOrigem, String cpf, String dtNascimento){
        // The builder expects celular before senha, plus a fixed "PT" between uf and
        // codUsuarioAvulso, so the order differs from this constructor's parameters.
        super(url, ConstantesApp.getUrlCadastrarUsuarioDtNascimento(nome, email, celular, senha, sexo, uf, "PT", codUsuarioAvulso, codOrigem, cpf, dtNascimento));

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
                // The server's flag is text compared ignoring case; any value other than "false"
                // is treated as a rejection, and the server's Msg is shown.
                if(jsonRSCadastro.getString("Erro").equalsIgnoreCase("false")) {
                    c.setMsg(jsonRSCadastro.getString("Msg"));
                    // Example: a Detalhes of "null" becomes "", and " abc " becomes "abc".
                    c.detalhes = jsonRSCadastro.getString("Detalhes").trim().equals("null") ? "" : jsonRSCadastro.getString("Detalhes").trim();
                    c.usuarioAvulso = jsonRSCadastro.getString("usuarioAvulso");
                    c.gId = jsonRSCadastro.getString("Gid");

                    String hashAutentication = jsonRSCadastro.getString("TokenSession").trim();
                    // Stored even when blank, replacing any earlier token in the session.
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
        // The success path gets no explicit error flag here; only the error paths set it to
        // "true".
        this.Retorno = c;
    }

    public RespostaServer getRetorno(){
        return Retorno;
    }
}
