/*
 * Requests the card brands for a brand code and builds a ListBandeiraCartao from the JSON array in
 * the reply. The constructor runs the request through ConWS() and parses it at once; getRetorno
 * returns the list. A failed call, a top-level "erro" key, houveErro other than "false", and
 * malformed JSON all flag the list as an error with a message; success leaves it filled.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.BandeiraCartao;
import com.renvavex.bikesampa.basicas.ListBandeiraCartao;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecBandeirasHttp extends ConnHTTPS{

    /**
     * Shared base URL; the brand code goes into the parameters built by getUrlRecuperaBandeiras.
     */
    private static String url = ConstantesApp.getUrlRequests();
    private RespostaServer Retorno;

    public RecBandeirasHttp(String codigoBandeira) {

        super(url, ConstantesApp.getUrlRecuperaBandeiras(codigoBandeira) );

        setRetorno(ConWS());
    }

    private void setRetorno(RespostaServer rsJson) {
        ListBandeiraCartao lbc = new ListBandeiraCartao();

        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {

            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
                // The gateway's own error object is not shown to the user; the localized generic
                // text replaces it.
                if(jsonObjeto.has("erro")){

                    lbc.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                    lbc.setErro("true");
                    Retorno = lbc;

                } else {
                    JSONObject jsonRSBandeirasCartoes = jsonObjeto.getJSONObject("RSListBandeirasCartoes");

                    // Compared ignoring case, so "FALSE" also counts as success.
                    if(jsonRSBandeirasCartoes.getString("houveErro").equalsIgnoreCase("false")){

                        JSONArray jsonBandeira = jsonRSBandeirasCartoes.getJSONArray("ListBandeirasCartoes");

                        // One BandeiraCartao is added per array element, in server order; an empty
                        // array yields an empty list with no message and no error flag set here.
                        for (int i = 0; i < jsonBandeira.length(); i++) {
                            BandeiraCartao bandeira = new BandeiraCartao();

                            // CodBandeira arrives as text and is converted, for example "12"
                            // becomes 12.
                            bandeira.setCodBandeira(Integer.parseInt(jsonBandeira.getJSONObject(i).getString("CodBandeira")));
                            bandeira.setDescBandeira(jsonBandeira.getJSONObject(i).getString("DescBandeira"));

                            lbc.add(bandeira);
                        }
                    } else {
                        lbc.setMsg(jsonRSBandeirasCartoes.getString("msg"));
                        lbc.setErro("true");
                        Retorno = lbc;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                lbc.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                lbc.setErro("true");
                Retorno = lbc;
            }

        } else {
            lbc.setErro("true");
            lbc.setMsg(rsJson.getMsg());
        }
        // Every branch ends here, so Retorno is always lbc after construction.
        Retorno = lbc;
    }

    public RespostaServer getRetorno() {
        return Retorno;
    }
}
