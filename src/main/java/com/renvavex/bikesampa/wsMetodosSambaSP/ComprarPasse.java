/*
 * Sends a pass purchase with the user's GId, card details, pass type and password. It reduces the
 * reply to a plain RespostaServer holding only a message and an error flag. Unlike the login
 * requests, it reads no user data and writes nothing to Session, and getRetorno is the only way to
 * see the outcome.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONException;
import org.json.JSONObject;

public class ComprarPasse extends ConnHTTPS {

    private static String url = ConstantesApp.getUrlRequests();
    private RespostaServer Retorno;


    public ComprarPasse(String gId, String nomeImpresso, String numCartao, String dtValidade, String codSeguranca, String codBandeira, String codTipo, String senha) {
        // All eight values go to the query builder in the order received, and the request runs
        // during construction.
        super(url, ConstantesApp.getUrlComprarPasse(gId, nomeImpresso, numCartao, dtValidade, codSeguranca, codBandeira, codTipo, senha));
        setRetorno(ConWS());

    }

    private void setRetorno(RespostaServer rsJson) {
        RespostaServer rs = new RespostaServer();

        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {
            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
                //resposta de erro do servidor
                if (jsonObjeto.has("erro")) {
                    rs.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                    rs.setErro("true");
                    this.Retorno = rs;
                    return;
                }

                JSONObject jsonRSCompra = jsonObjeto.getJSONObject("RSCompra");

                rs.setMsg(jsonRSCompra.getString("Msg"));
                // The server's own Erro string is passed through unchanged, so callers compare it
                // as text, the way the other requests test for "false".
                rs.setErro(jsonRSCompra.getString("Erro"));

                this.Retorno = rs;

            } catch (JSONException e) {
                e.printStackTrace();
                rs.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                rs.setErro("true");
                this.Retorno = rs;
            }

        } else {
            //erro na conexão ou resposta vazia: repassa a mensagem da conexão
            rs.setErro("true");
            rs.setMsg(rsJson.getMsg());
        }

        // Reached after success and after a connection failure; the early return above has already
        // stored its result.
        this.Retorno = rs;
    }

    public RespostaServer getRetorno() {
        return Retorno;
    }
}
