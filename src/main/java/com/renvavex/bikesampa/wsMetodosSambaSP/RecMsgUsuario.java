/*
 * Fetches the messages for a gId and builds a ListMsgUsuario, one Mensagem per element of the
 * reply's MsgConfServicoUsuario array, each with text, code and a display title derived from the
 * text. The request and parsing run in the constructor; getRetorno returns the list. Unlike the
 * other lookups, there is no "erro" or houveErro check, so only a failed call or a JSON exception
 * marks an error.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.ListMsgUsuario;
import com.renvavex.bikesampa.basicas.Mensagem;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecMsgUsuario extends ConnHTTPS {

    /**
     * A format template whose single placeholder is filled with gId in the constructor.
     */
    private static String url = ConstantesApp.getUrlRecuperaMsgUsuario();
    private RespostaServer Retorno;

    public RecMsgUsuario(String gId) {
        super(String.format(url, gId));
        setRetorno(ConWS());
    }

    private void setRetorno(RespostaServer rsJson) {
        ListMsgUsuario lmu = new ListMsgUsuario();

        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {
            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
                // A missing RSMsgConfiguracaoUsuario object or array throws into the catch, which
                // is how a server-side error reply surfaces here.
                JSONObject jsonRSMsgConfiguracaoUsuario = jsonObjeto.getJSONObject("RSMsgConfiguracaoUsuario");

                JSONArray jsonMensagens = jsonRSMsgConfiguracaoUsuario.getJSONArray("MsgConfServicoUsuario");

                for (int i = 0; i < jsonMensagens.length(); i++) {
                    Mensagem m = new Mensagem();

                    // The text is read from the key "mgs" as it stands in the reply.
                    m.mensagem = jsonMensagens.getJSONObject(i).getString("mgs");
                    m.codMensagem = jsonMensagens.getJSONObject(i).getString("codMsg");
                    // Texts longer than 16 characters are cut to their first 16 plus "...", so a
                    // 20-character text gives a 19-character title; a text of 16 characters or
                    // fewer gets the fixed title "Bike Sampa".
                    m.tituloMensagem = (m.mensagem.length()>16
                        ? m.mensagem.substring(0, 16)+ "..."
                        : "Bike Sampa");

                    // Added straight into the list's backing collection, in server order.
                    lmu.getListMensagem().add(m);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                lmu.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                lmu.setErro("true");
                Retorno = lmu;
            }
        } else {
            lmu.setErro("true");
            lmu.setMsg(rsJson.getMsg());
        }
        // Every branch ends here, so Retorno is always lmu after construction.
        Retorno = lmu;
    }

    public RespostaServer getRetorno() {
        return Retorno;
    }

}
