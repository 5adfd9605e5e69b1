/*
 * Fetches session configuration from the permissions gateway and publishes the whole reply into
 * static ConstantesApp state rather than into the returned object. On success, the JSON is parsed
 * again into a HashMap that is stored in HashMapConfigSession, and isReadConfigSession is set. The
 * RespostaServer from getRetorno only signals failure, and on success it carries nothing.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.google.gson.Gson;
import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecConfiguracoesSessionHttp extends ConnHTTPS{
    private static String url = ConstantesApp.getUrlGatewayPermissoes();

    private RespostaServer retorno;

    public RecConfiguracoesSessionHttp() {
        super(url, ConstantesApp.getParametrosSessionHttp());

        setRetorno(ConWS());
    }

    private void setRetorno(RespostaServer rsJson) {
        // A fresh, empty result is created; on success nothing is set on it, so callers read the
        // configuration from ConstantesApp.
        retorno = new RespostaServer();

        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {
            try {
                JSONObject jsonObject = new JSONObject(rsJson.getJsonResponse());
                // On a gateway error object the static map and flag keep their previous values.
                if(jsonObject.has("erro")){
                    retorno.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                    retorno.setErro("true");
                } else {
                    // Gson parses the body a second time. Its top-level keys become the map keys, and
                    // values keep Gson's own types, so a number arrives as a Double.
                    ConstantesApp.HashMapConfigSession = new Gson().fromJson(rsJson.getJsonResponse(), HashMap.class);
                    // The flag is set only after the map has been assigned, so code that checks
                    // the flag first finds the map in place.
                    ConstantesApp.isReadConfigSession = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure sets only the error flag, with no message, as does the
                // failed-call branch below.
                retorno.setErro("true");
            }
        } else {
            retorno.setErro("true");
        }
    }

    public RespostaServer getRetorno() {
        return retorno;
    }

}
