/*
 * Sends a profile update on construction and turns the reply into a Usuario that getRetorno
 * returns. The constructor builds the query through ConstantesApp and runs it with ConWS. It then
 * passes the raw reply to setRetorno, which either reads the "Usuario" object or fills in an error
 * message. Nothing here writes to Session.
 */
package com.renvavex.bikesampa.wsMetodosSambaSP;

import com.renvavex.bikesampa.R;
import com.renvavex.bikesampa.basicas.Session;
import com.renvavex.bikesampa.basicas.Usuario;
import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;
import com.renvavex.bikesampa.util.ConstantesApp;
import com.renvavex.bikesampa.wsHttpRequest.ConnHTTPS;

import org.json.JSONException;
import org.json.JSONObject;

public class AtualizarCadastro extends ConnHTTPS {

    private static String url = ConstantesApp.getUrlRequests();
    private RespostaServer Retorno;
    private String auxSenha;

    public AtualizarCadastro(String globalId, String nome, String sobrenome, String email, String senha, String sexo, String celular, String uf) {
        // The builder takes celular and senha before sexo and uf, so the values are passed in a
        // different order from this constructor's parameters.
        super(url, ConstantesApp.getUrlAtualizarCadastro(nome, email, celular, senha, "", sexo, uf ));
        this.auxSenha = senha;
        setRetorno(ConWS());
    }

    private void setRetorno(RespostaServer rsJson) {
        Usuario u = new Usuario();
        // Parsing runs only when the connection reported Erro "false" and returned a non-empty
        // body; otherwise the else branch passes on the connection's own message.
        if ("false".equals(rsJson.getErro()) && !"".equals(rsJson.getJsonResponse())) {

            try {
                JSONObject jsonObjeto = new JSONObject(rsJson.getJsonResponse());

                JSONObject jsonUsuario = jsonObjeto.getJSONObject("Usuario");
                u.Nome = jsonUsuario.getString("NomeCompleto");
                u.Email=jsonUsuario.getString("Mail");
                u.senha=jsonUsuario.getString("Senha");
                u.sexo=jsonUsuario.getString("Sexo");
                u.Celular=jsonUsuario.getString("Celular");
                u.uf=jsonUsuario.getString("Uf");

                //mantém a senha informada pelo usuario
                u.senha=auxSenha;

                // Any key missing from the reply, this one included, throws JSONException, and the
                // result becomes the generic gateway error instead.
                u.setMsg(jsonObjeto.getString("MensagemServidor"));

            } catch (JSONException e) {
                e.printStackTrace();
                u.setMsg(Session.getMyContext().getResources().getText(R.string.generic_erro_gateway_server).toString());
                u.setErro("true");
                this.Retorno = u;
            }

        } else {
            //erro na conexão ou resposta vazia: repassa a mensagem da conexão
            u.setErro("true");
            u.setMsg(rsJson.getMsg());
        }

        // Each path that returns normally ends here, so after construction getRetorno gives the
        // Usuario built above, whether it holds success or an error.
        this.Retorno = u;
    }

    public RespostaServer getRetorno() {
        return Retorno;
    }
}
