/*
 * Requests one station by number and builds a ListEstacao of Estacao objects from the reply's
 * RSListEstacao array. The constructor runs ConWS() and parses at once; getRetorno returns the
 * list. A failed call, a top-level "erro" key, houveErro other than "false", and malformed JSON
 * each flag the list as an error with a message; otherwise it holds one entry per array element.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Estacao;
import com.renvavex.bikesampa.basicas.ListEstacao;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecEstacaoHttp  extends ConnHTTPS{

    /**
     * Shared base URL; the station number goes into the parameters from getUrlRecuperaEstacao.
     */
    private static String url = ConstantesApp.getUrlRequests();
    private RespostaServer Retorno;

    public RecEstacaoHttp(String nEstacao) {
        super(url, ConstantesApp.getUrlRecuperaEstacao(nEstacao) );

        // The request and parsing finish inside the constructor, so the object is only usable once
        // ConWS() has returned.
        setRetorno(ConWS());
    }

    private void setRetorno(RespostaServer rsJson) {
        ListEstacao le = new ListEstacao();

        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {

            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
                // The gateway's own error object is replaced by the localized generic text.
                if(jsonObjeto.has("erro")){

                    le.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                    le.setErro("true");
                    Retorno = le;

                } else {

                    JSONObject jsonRSEstacao = jsonObjeto.getJSONObject("RSListEstacao");
                    // Compared ignoring case; a missing houveErro key throws into the catch.
                    if(jsonRSEstacao.getString("houveErro").equalsIgnoreCase("false")){

                        JSONArray jsonEstacoes = jsonRSEstacao.getJSONArray("ListEstacao");

                        // Each element is re-fetched by index for every field; all twelve values
                        // stay strings, coordinates and counts included, so no number conversion
                        // can fail here.
                        for (int i = 0; i < jsonEstacoes.length(); i++) {
                            Estacao e = new Estacao();

                            e.setIdEstacao(jsonEstacoes.getJSONObject(i).getString("IdEstacao"));
                            e.setNome(jsonEstacoes.getJSONObject(i).getString("Nome"));
                            e.setEndereco(jsonEstacoes.getJSONObject(i).getString("Endereco"));
                            e.setLatitude(jsonEstacoes.getJSONObject(i).getString("Latitude"));
                            e.setLongitude(jsonEstacoes.getJSONObject(i).getString("Longitude"));
                            e.setReferencia(jsonEstacoes.getJSONObject(i).getString("Referencia"));
                            e.setCodTipo(jsonEstacoes.getJSONObject(i).getString("CodTipo"));
                            e.setCodArea(jsonEstacoes.getJSONObject(i).getString("CodArea"));
                            e.setStatusOnline(jsonEstacoes.getJSONObject(i).getString("StatusOnline"));
                            e.setStatusOperacao(jsonEstacoes.getJSONObject(i).getString("StatusOperacao"));
                            e.setQtdBicicletas(jsonEstacoes.getJSONObject(i).getString("QtdBicicletas"));
                            e.setQtdPosicaoLivre(jsonEstacoes.getJSONObject(i).getString("QtdPosicaoLivre"));


                            // Entries keep server order; an empty array leaves the list empty
                            // without an error flag.
                            le.add(e);
                        }
                    } else {
                        le.setMsg(jsonRSEstacao.getString("msg"));
                        le.setErro("true");
                        Retorno = le;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key in any element lands here; entries added before it stay in the
                // list even though it is flagged as an error.
                le.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                le.setErro("true");
                Retorno = le;
            }

        } else {
            le.setErro("true");
            le.setMsg(rsJson.getMsg());
        }
        // Every branch ends here, so Retorno is always le after construction.
        Retorno = le;
    }

    public RespostaServer getRetorno() {
        return Retorno;
    }
}
