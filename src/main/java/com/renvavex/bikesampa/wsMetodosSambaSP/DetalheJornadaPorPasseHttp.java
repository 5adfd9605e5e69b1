/*
 * Fetches the journey detail for one pass number and turns the JSON reply into a single
 * DetalheJornada, all during construction. The constructor passes the shared request URL and the
 * pass-specific parameters to ConnHTTPS, calls ConWS(), and hands the returned RespostaServer to
 * setRetorno, so the result is ready as soon as the object exists and getRetorno only returns it.
 * setRetorno has four outcomes: a failed call or empty body, a top-level "erro" key, a houveErro
 * value other than "false" that carries the server's own msg, and success with the fields copied.
 * Malformed JSON falls back to the generic gateway message.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.DetalheJornada;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONException;
import org.json.JSONObject;

public class DetalheJornadaPorPasseHttp extends ConnHTTPS {
    /**
     * Static, so it is read once when the class initialises and shared by every instance; the pass
     * number travels in the second constructor argument instead.
     */
    private static String url = ConstantesApp.getUrlRequests();
    private RespostaServer Retorno;

    /**
     * Creating the object performs the request: ConWS() runs before the constructor returns, and
     * there is no separate send step.
     */
    public DetalheJornadaPorPasseHttp(String nPasse) {
        super(url, ConstantesApp.getUrlDetalheJornada(nPasse) );
        setRetorno(ConWS());
    }

    private void setRetorno(RespostaServer rsJson) {
        DetalheJornada dj = new DetalheJornada();

        // "false".equals is null-tolerant, so a null erro or a null body is handled by the else
        // branch and never reaches the parser.
        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {
            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());
                // A top-level "erro" key means the gateway answered with its own error object; its
                // content is ignored and replaced by the localized generic text.
                if(jsonObjeto.has("erro")){
                    dj.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                    dj.setErro("true");
                    Retorno = dj;
                }else {
                    JSONObject jsonRSDetalheJornada = jsonObjeto.getJSONObject("RSDetalheJornada");

                    // equalsIgnoreCase lets "False" count as success; any other value, "true"
                    // included, takes the msg branch, and a missing houveErro key throws into the
                    // catch.
                    if(jsonRSDetalheJornada.getString("houveErro").equalsIgnoreCase("false")){
                        JSONObject jsonDetalheJornada = jsonRSDetalheJornada.getJSONObject("DetalheJornada");

                        // Every field is read as a string; a missing key throws JSONException and
                        // leaves dj partly filled, with the catch adding the error flag and
                        // generic message.
                        dj.setIdPasse(jsonDetalheJornada.getString("IdPasse"));
                        dj.setIdJornada(jsonDetalheJornada.getString("IdJornada"));
                        dj.setDataHoraTransacao(jsonDetalheJornada.getString("DataHoraTransacao"));
                        dj.setCodTipoTransacao(jsonDetalheJornada.getString("CodTipoTransacao"));
                        dj.setDescTipoTransacao(jsonDetalheJornada.getString("DescTipoTransacao"));
                        dj.setDescEstacao(jsonDetalheJornada.getString("DescEstacao"));
                        dj.setPosicao(jsonDetalheJornada.getString("Posicao"));
                        dj.setStatus(jsonDetalheJornada.getString("Status"));
                        dj.setSituacao_Jornada(jsonDetalheJornada.getString("Situacao_Jornada"));
                        dj.setIdBicicleta(jsonDetalheJornada.getString("IdBicicleta"));
                        dj.setNumSerie(jsonDetalheJornada.getString("NumSerie"));
                        dj.setCodigoCadeado(jsonDetalheJornada.getString("CodigoCadeado"));
                        dj.setTempoDePosseEmSegundo(jsonDetalheJornada.getString("TempoDePosseEmSegundo"));
                    } else {
                        dj.setMsg(jsonRSDetalheJornada.getString("msg"));
                        dj.setErro("true");
                        Retorno = dj;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dj.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                dj.setErro("true");
                Retorno = dj;
            }
        } else {
            dj.setErro("true");
            dj.setMsg(rsJson.getMsg());
        }
        // Every branch reaches this line, so once construction completes Retorno always holds dj,
        // filled or flagged.
        Retorno = dj;
    }

    public RespostaServer getRetorno() {
        return Retorno;
    }
}
