/*
 * Sends one request whose URL is a format template filled with a message code and gId, and reports
 * the msg from the reply's RSMsgConfiguracao object as a RespostaServer. The request and parsing
 * both run in the constructor, and getRetorno returns the prepared result.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONException;
import org.json.JSONObject;

public class ExcluirMsgUsuarioHttp extends ConnHTTPS{

    private static String url = ConstantesApp.getUrlExcluirMsgUsuario();
    private RespostaServer Retorno;

    public ExcluirMsgUsuarioHttp(String codMsgExcluir, String gId) {
        // String.format fills the template's placeholders in order, codMsgExcluir first and then
        // gId; an extra placeholder in the template would throw.
        super(String.format(url, codMsgExcluir, gId));
        setRetorno(ConWS());
    }

    private void setRetorno(RespostaServer rsJson) {
        RespostaServer rs = new RespostaServer();

        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {

            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
                // No houveErro or "erro" check here: whatever msg the server sends is passed
                // through, and erro is not set on this path.
                JSONObject jsonRSMsgConfiguracao = jsonObjeto.getJSONObject("RSMsgConfiguracao");
                rs.setMsg(jsonRSMsgConfiguracao.getString("msg"));

            } catch (JSONException e) {
                e.printStackTrace();
                rs.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                rs.setErro("true");
                Retorno = rs;
            }
        } else {
            rs.setErro("true");
            // On a failed call the message from the request layer is copied so the caller can show
            // why.
            rs.setMsg(rsJson.getMsg());
        }
        Retorno = rs;
    }

    public RespostaServer getRetorno() {
        return Retorno;
    }
}
