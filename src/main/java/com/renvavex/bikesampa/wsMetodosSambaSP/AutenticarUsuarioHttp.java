/*
 * Logs a user in with phone number and password, and on success fills a Usuario and the shared
 * Session with the server's data. The constructor sends the request through ConWS and passes the
 * reply to setRetorno. That method stops early with an error on a gateway error object, a GId of
 * "0" or a blocked app version. Otherwise it copies every RSUsuario field into Session and builds
 * the list of passes. Session.usuario is written before the version check and the pass list, so it
 * can hold this user even when the result reports an error.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Passe;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.Usuario;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutenticarUsuarioHttp extends ConnHTTPS{


    private static String url= ConstantesApp.getUrlRequests();
    private RespostaServer Retorno;
    /**
     * Holds the password typed at login, so that value, and nothing from the reply, is stored in
     * the Usuario and in Session.senhaUsuario.
     */
    private String auxSenha;

    public AutenticarUsuarioHttp(String cel, String senha){
        super(url, ConstantesApp.getUrlAutenticarUsuario(cel,senha));
        this.auxSenha = senha;
        setRetorno(ConWS());
    }


    private void setRetorno(RespostaServer rsJson){

        Usuario u = new Usuario();
        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {

            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());

                //resposta de erro do servidor
                if(jsonObjeto.has("erro")){
                    u.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                    u.setErro("true");
                    this.Retorno = u;
                    return;
                }

                JSONObject jsonRSUsuario = jsonObjeto.getJSONObject("RSUsuario");
                JSONObject jsonUsuario   = jsonRSUsuario.getJSONObject("Usuario");

                u.setGId(jsonUsuario.getString("GId").trim());
                // A GId of "0" marks a rejected login, and the server's own "Msg" becomes the
                // error text returned to the caller.
                if("0".equals(u.getGId())){
                    u.setMsg(jsonRSUsuario.getString("Msg"));
                    u.setErro("true");
                    this.Retorno = u;
                    return;
                }

                u.setCelular(jsonUsuario.getString("Celular").trim());
                u.setEmail(jsonUsuario.getString("Email").trim());
                u.setNome(jsonUsuario.getString("Nome").trim());
                u.setSexo(jsonUsuario.getString("Sexo").trim());
                u.setUf(jsonUsuario.getString("Uf").trim());
                u.setSenha(this.auxSenha);

                Session.usuario = u;

                //VersaoApp no formato "versao#flag": versão diferente com flag "N" bloqueia o acesso
                if(!ConstantesApp.VERSAO_APLICATIVO.equalsIgnoreCase(jsonRSUsuario.getString("VersaoApp").split("#")[0]) && "N".equalsIgnoreCase(jsonRSUsuario.getString("VersaoApp").split("#")[1])){
                    // When "MsgVersaoApp" is blank after trimming, the general "Msg" is shown
                    // instead.
                    u.setMsg(jsonRSUsuario.getString("MsgVersaoApp").trim().equals("") ? jsonRSUsuario.getString("Msg").trim() : jsonRSUsuario.getString("MsgVersaoApp").trim());
                    u.setErro("true");
                    this.Retorno = u;
                    return;
                }

                //salva os campos de RSUsuario na sessão
                Iterator<String> it = jsonRSUsuario.keys();
                while(it.hasNext()){
                    String aux = it.next();
                    // Every key of RSUsuario, including the nested "Usuario" object, is handed to
                    // Session under its own name.
                    Session.setElementByName(aux, jsonRSUsuario.get(aux));
                }
                // Saved only after the version check has passed, unlike Session.usuario above.
                Session.senhaUsuario = this.auxSenha;

                JSONArray jsonPasses=jsonUsuario.getJSONArray("Passes");
                List<Passe> lpasse= new ArrayList<>();

                // Each pass must carry all eleven keys below with exactly this casing ("idPasse",
                // "dataHoraValidade", "saldoAtual" start lowercase). One missing key throws and
                // turns the whole login into the generic error, although Session has already been
                // updated by then.
                for(int i=0; i<jsonPasses.length();i++){
                    Passe p= new Passe();
                    p.setIdPasse(jsonPasses.getJSONObject(i).getString("idPasse"));
                    p.setTipoPasse(jsonPasses.getJSONObject(i).getString("TipoPasse"));
                    p.setDataHoraCriacao(jsonPasses.getJSONObject(i).getString("DataHoraCriacao"));
                    p.setDataHoraValidade(jsonPasses.getJSONObject(i).getString("dataHoraValidade"));
                    p.setStatus(jsonPasses.getJSONObject(i).getString("status"));
                    p.setValorOriginal(jsonPasses.getJSONObject(i).getString("ValorOriginal"));
                    p.setLimiteSaldo(jsonPasses.getJSONObject(i).getString("LimiteSaldo"));
                    p.setSaldoAtual(jsonPasses.getJSONObject(i).getString("saldoAtual"));
                    p.setPasseEmUso(jsonPasses.getJSONObject(i).getString("passeEmUso"));
                    p.setIdPasse_WAP(jsonPasses.getJSONObject(i).getString("IdPasse_WAP"));
                    p.setDesc_Tipo_Passe(jsonPasses.getJSONObject(i).getString("Desc_Tipo_Passe"));
                    lpasse.add(p);
                }
                u.setLstPasse(lpasse);

            } catch (JSONException e) {
                e.printStackTrace();
                u.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                u.setErro("true");
                this.Retorno = u;
            }

        }else{
            //erro na conexão ou resposta vazia: repassa a mensagem da conexão
            u.setErro("true");
            u.setMsg(rsJson.getMsg());
        }
        // Reached by the success path and the else branch; the early returns above have already
        // stored their own error result.
        this.Retorno = u;
    }

    public RespostaServer getRetorno(){
        return Retorno;
    }
}
