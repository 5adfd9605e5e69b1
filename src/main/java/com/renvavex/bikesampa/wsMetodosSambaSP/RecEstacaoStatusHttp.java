/*
 * Requests a station's status and builds a ListEstacao in which each Estacao carries the twelve
 * text fields plus two integers, a count of available bicycles and a status code. The constructor
 * runs ConWS() and parses at once; getRetorno returns the list. A failed call, a top-level "erro"
 * key, or houveErro other than "false" flags the list with a message, and so do JSON errors and
 * number-conversion errors.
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

public class RecEstacaoStatusHttp  extends ConnHTTPS{

    private static String url = ConstantesApp.getUrlRequests();
    private RespostaServer Retorno;

    public RecEstacaoStatusHttp(String nEstacao) {
        // Same base URL as the plain station lookup but different parameters, from
        // getUrlRecuperaStatusEstacao.
        super(url, ConstantesApp.getUrlRecuperaStatusEstacao(nEstacao));

        setRetorno(ConWS());
    }

    private void setRetorno(RespostaServer rsJson) {
        ListEstacao le = new ListEstacao();

        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {

            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
                if(jsonObjeto.has("erro")){

                    le.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                    le.setErro("true");
                    Retorno = le;

                } else {

                    JSONObject jsonRSEstacao = jsonObjeto.getJSONObject("RSListEstacao");
                    // Compared ignoring case; any other value takes the server's msg.
                    if(jsonRSEstacao.getString("houveErro").equalsIgnoreCase("false")){

                        JSONArray jsonEstacoes = jsonRSEstacao.getJSONArray("ListEstacao");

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
                            // Up to here each element is read exactly as in the plain station
                            // lookup; only the two fields below are converted.
                            e.setQtdPosicaoLivre(jsonEstacoes.getJSONObject(i).getString("QtdPosicaoLivre"));
                            // Integer.valueOf throws NumberFormatException on non-numeric text,
                            // which the catch below turns into the generic gateway error.
                            e.qtdBicicletasDisponiveisEstacao =  Integer.valueOf(jsonEstacoes.getJSONObject(i).getString("qtdBicicletasDisponiveisEstacao"));
                            // keeps only the numeric part of the status text
                            String teste =  jsonEstacoes.getJSONObject(i).getString("statusEstacao").replaceAll("[a-zA-Z_ ]*","");
                            // Example trace: "status_3" becomes "3" and then 3; text with no
                            // digits becomes "", which Integer.valueOf rejects, sending the whole
                            // reply to the catch.
                            e.statusEstacao = Integer.valueOf(teste);

                            le.add(e);
                        }
                    } else {
                        le.setMsg(jsonRSEstacao.getString("msg"));
                        le.setErro("true");
                        Retorno = le;
                    }
                }

            } catch (JSONException | NumberFormatException e) {
                // Stations parsed before the failing element remain in le, but the list is flagged
                // as an error with the generic message.
                e.printStackTrace();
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
