/*
 * Stand-in for the operator's gateway (the operator's server, which commands the stations' locks,
 * can't be had here). It listens on loopback only: the calls over HTTPS with its own self-signed
 * certificate (gateway.p12, valid for localhost) on one port, and that certificate over plain HTTP
 * on the next port. It answers each call in the JSON that the app's parser reads, from state loaded
 * from gateway.json, and changes that state where a call changes it. It prints the SMS PIN it
 * "sends". Card payment is billing: every purchase is refused as unpaid unless a test replaces
 * `pagamento`.
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GatewayStandIn {

    private static final char[] SENHA_CHAVES = "gateway".toCharArray();

    /** Decides whether a card payment is approved; billing is not rebuilt, so it refuses. */
    public static Predicate<Map<String, String>> pagamento = compra -> false;

    private final HttpsServer https;
    private final HttpServer http;
    /** The certificate handed out over plain HTTP; a test may swap it. */
    public volatile byte[] certificado;
    private final Random random = new Random();
    private JsonObject dados;
    /** Calls answered so far. */
    public volatile int chamadas;
    private int proximoId = 2000;

    private GatewayStandIn(HttpsServer https, HttpServer http, byte[] certificado) {
        this.https = https;
        this.http = http;
        this.certificado = certificado;
        recarregar();
    }

    /**
     * Starts on free loopback ports and points the app at them (the "bikesampa.gateway" setting).
     */
    public static GatewayStandIn iniciar() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = GatewayStandIn.class.getResourceAsStream("/gateway/gateway.p12")) {
            ks.load(in, SENHA_CHAVES);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, SENHA_CHAVES);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        Random random = new Random();
        while (true) {
            int porta = 20000 + random.nextInt(30000);
            HttpsServer https = HttpsServer.create();
            HttpServer http = HttpServer.create();
            try {
                https.bind(new InetSocketAddress(loopback, porta), 0);
                http.bind(new InetSocketAddress(loopback, porta + 1), 0);
            } catch (BindException e) {
                https.stop(0);
                http.stop(0);
                continue;
            }
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            GatewayStandIn g = new GatewayStandIn(https, http, ks.getCertificate("gateway").getEncoded());
            https.createContext("/", g::atender);
            http.createContext("/", g::atenderCertificado);
            https.start();
            http.start();
            System.setProperty("bikesampa.gateway", "localhost:" + porta);
            return g;
        }
    }

    public void parar() {
        https.stop(0);
        http.stop(0);
    }

    /** Back to the state of gateway.json. */
    public synchronized void recarregar() {
        try (InputStream in = GatewayStandIn.class.getResourceAsStream("/gateway/gateway.json")) {
            dados = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement p : dados.getAsJsonArray("passes")) {
            JsonObject jornada = p.getAsJsonObject().getAsJsonObject("Jornada");
            if (jornada != null) {
                jornada.addProperty("Inicio", System.currentTimeMillis() - 1000L * jornada.get("SegundosDeUso").getAsInt());
            }
        }
    }

    /** The live state, for the stand-in's own operator (and tests) to read and change. */
    public JsonObject dados() {
        return dados;
    }

    private void atenderCertificado(HttpExchange ex) throws IOException {
        responder(ex, certificado);
    }

    private void atender(HttpExchange ex) throws IOException {
        Map<String, String> p = campos(ex.getRequestURI().getRawQuery());
        p.putAll(campos(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String token = cookie == null ? "" : cookie.replaceFirst(".*ASP\\.NET_SessionId=", "").replaceFirst(";.*", "");
        chamadas++;
        String caminho = ex.getRequestURI().getPath();
        String metodo = caminho.substring(caminho.lastIndexOf('/') + 1);
        if ("Requests".equals(metodo)) {
            metodo = p.getOrDefault("Metodo", "AutenticarComToken");
        }
        JsonObject r;
        synchronized (this) {
            r = responder(metodo, p, token);
        }
        responder(ex, r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject responder(String metodo, Map<String, String> p, String token) {
        switch (metodo) {
            case "ConfiguracoesSession":
                return dados.getAsJsonObject("sessao").deepCopy();
            case "AutenticarUsuario": {
                JsonObject u = acharUsuario("Celular", p.get("Celular"));
                return login(u != null && u.get("Senha").getAsString().equals(p.get("Senha")) ? u : null, false);
            }
            case "AutenticarComToken":
                return login(token.isEmpty() ? null : acharUsuario("TokenSession", token), true);
            case "CadastrarUsuario":
                return cadastrar(p);
            case "ConfirmarCadastro":
                return confirmar(p);
            case "RecuperarSenha": {
                JsonObject u = acharUsuario("Email", p.get("Email"));
                return objeto("RSSenhaSolicitada", "houveErro", u == null ? "true" : "false", "msg", u == null
                        ? "E-mail não cadastrado." : "Enviamos as instruções para " + p.get("Email") + ".");
            }
            case "RecPasseUsuario": {
                JsonObject u = acharUsuario("GId", p.get("GId"));
                if (u == null) {
                    return objeto("RSListPasses", "houveErro", "true", "msg", "Usuário não encontrado.");
                }
                JsonObject r = objeto("RSListPasses", "houveErro", "false");
                r.getAsJsonObject("RSListPasses").add("ListPasses", passes(u));
                return r;
            }
            case "VerificaPasse": {
                JsonObject passe = acharPasse(p.get("IdPasse"));
                if (passe == null) {
                    return objeto("RSPasse", "Erro", "true", "msg", "Passe não encontrado.");
                }
                JsonObject r = objeto("RSPasse", "Erro", "false");
                r.getAsJsonObject("RSPasse").add("Passe", passe(passe));
                return r;
            }
            case "DetalheJornadaPorPasse":
                return detalheJornada(acharPasse(p.get("IdPasse")));
            case "RecEstacao":
            case "RecEstacaoStatus":
                return estacoes(p.get("IdEstacao"));
            case "RecPosicaoDisponivel":
                return posicoes(acharEstacao(p.get("IdEstacao")));
            case "RecTarifaExcedente": {
                JsonObject r = new JsonObject();
                r.add("RSTarifaExcedente", new JsonObject());
                r.getAsJsonObject("RSTarifaExcedente").add("TarifaExcedente", dados.get("tarifaExcedente").deepCopy());
                return r;
            }
            case "RetirarBicicleta":
                return objeto("RSRetirarBicicleta", "Msg", retirar(p));
            case "RecPlanos": {
                JsonObject r = objeto("RSListPlanos", "houveErro", "false");
                r.getAsJsonObject("RSListPlanos").add("ListPlanos",
                        dados.getAsJsonObject("planos").get(p.get("Linguagem")).deepCopy());
                return r;
            }
            case "RecBandeiras": {
                JsonObject r = objeto("RSListBandeirasCartoes", "houveErro", "false");
                r.getAsJsonObject("RSListBandeirasCartoes").add("ListBandeirasCartoes", dados.get("bandeiras").deepCopy());
                return r;
            }
            case "ComprarPasse":
                return comprar(p);
            case "MsgUsuario": {
                JsonObject u = acharUsuario("GId", p.get("GId"));
                JsonObject r = new JsonObject();
                r.add("RSMsgConfiguracaoUsuario", new JsonObject());
                r.getAsJsonObject("RSMsgConfiguracaoUsuario").add("MsgConfServicoUsuario",
                        u == null ? new JsonArray() : u.get("Mensagens").deepCopy());
                return r;
            }
            case "ExcluirMsgUsuario": {
                JsonObject u = acharUsuario("GId", p.get("GId"));
                boolean excluida = u != null && u.getAsJsonArray("Mensagens").asList()
                        .removeIf(m -> m.getAsJsonObject().get("codMsg").getAsString().equals(p.get("CodMsg")));
                return objeto("RSMsgConfiguracao", "msg", excluida ? "Mensagem excluída." : "Mensagem não encontrada.");
            }
            case "Usuario": {
                JsonObject u = acharUsuario("GId", p.get("GId"));
                return u == null || !u.get("Senha").getAsString().equals(p.get("Senha"))
                        ? objeto("erro", "Usuário ou senha inválidos.") : perfil(u);
            }
            case "AtualizarCadastro":
                return atualizar(p);
            default:
                return objeto("erro", "Método desconhecido: " + metodo);
        }
    }

    private JsonObject login(JsonObject u, boolean comToken) {
        JsonObject rs = dados.getAsJsonObject("sessao").deepCopy();
        JsonObject usuario = new JsonObject();
        if (u == null) {
            usuario.addProperty("GId", "0");
            rs.addProperty("Msg", comToken ? "Sessão expirada. Entre com celular e senha." : "Celular ou senha inválidos.");
        } else {
            for (String k : new String[] {"GId", "Celular", "Email", "Nome", "Sexo", "Uf"}) {
                usuario.add(k, u.get(k));
            }
            usuario.add("Passes", passes(u));
            rs.addProperty("Msg", "");
            rs.addProperty("HoraServer", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
            if (comToken) {
                rs.add("TokenSession", u.get("TokenSession"));
            }
        }
        rs.add("Usuario", usuario);
        JsonObject r = new JsonObject();
        r.add("RSUsuario", rs);
        return r;
    }

    private JsonObject cadastrar(Map<String, String> p) {
        if (acharUsuario("Celular", p.get("Celular")) != null) {
            return objeto("RSCadastro", "Erro", "true", "Msg", "Celular já cadastrado.");
        }
        JsonObject u = new JsonObject();
        String[][] campos = {{"Nome", "Nome"}, {"Email", "Email"}, {"Celular", "Celular"}, {"Senha", "Senha"},
                {"Sexo", "Sexo"}, {"Uf", "Uf"}};
        for (String[] c : campos) {
            u.addProperty(c[0], p.getOrDefault(c[1], ""));
        }
        u.addProperty("GId", "0");
        u.addProperty("TokenSession", Long.toHexString(random.nextLong()));
        u.addProperty("Pin", String.format("%04d", random.nextInt(10000)));
        u.add("Passes", new JsonArray());
        u.add("Mensagens", new JsonArray());
        dados.getAsJsonArray("usuarios").add(u);
        System.out.println("SMS para " + p.get("Celular") + ": seu código é " + u.get("Pin").getAsString());
        JsonObject r = objeto("RSCadastro", "Erro", "false", "Msg", "Cadastro recebido. Informe o código enviado por SMS.",
                "Detalhes", "null", "usuarioAvulso", "N", "Gid", "0");
        r.getAsJsonObject("RSCadastro").add("TokenSession", u.get("TokenSession"));
        return r;
    }

    private JsonObject confirmar(Map<String, String> p) {
        JsonObject u = acharUsuario("TokenSession", p.get("TokenSession"));
        if (u == null || !u.has("Pin") || !u.get("Pin").getAsString().equals(p.get("PinCode"))) {
            return objeto("RSCadastro", "Erro", "true", "Msg", "Código inválido.");
        }
        u.remove("Pin");
        u.addProperty("GId", String.valueOf(++proximoId));
        JsonObject r = objeto("RSCadastro", "Erro", "false", "Msg", "Cadastro confirmado. Entre com seu celular e senha.",
                "Detalhes", "null", "usuarioAvulso", "N");
        r.getAsJsonObject("RSCadastro").add("Gid", u.get("GId"));
        r.getAsJsonObject("RSCadastro").add("TokenSession", u.get("TokenSession"));
        return r;
    }

    private JsonObject detalheJornada(JsonObject passe) {
        JsonObject j = passe == null ? null : passe.getAsJsonObject("Jornada");
        if (j == null || !"S".equals(passe.get("passeEmUso").getAsString())) {
            return objeto("RSDetalheJornada", "houveErro", "true", "msg", "Não há jornada em andamento para este passe.");
        }
        long segundos = (System.currentTimeMillis() - j.get("Inicio").getAsLong()) / 1000;
        JsonObject d = objeto("IdPasse", passe.get("idPasse").getAsString(), "IdJornada", j.get("IdJornada").getAsString(),
                "DataHoraTransacao", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(j.get("Inicio").getAsLong())),
                "CodTipoTransacao", "R", "DescTipoTransacao", "Retirada",
                "DescEstacao", acharEstacao(j.get("IdEstacao").getAsString()).get("Nome").getAsString(),
                "Posicao", j.get("Posicao").getAsString(), "Status", "I", "Situacao_Jornada", "Em andamento",
                "IdBicicleta", j.get("IdBicicleta").getAsString(), "NumSerie", "SN" + j.get("IdBicicleta").getAsString(),
                "CodigoCadeado", j.get("CodigoCadeado").getAsString(), "TempoDePosseEmSegundo", String.valueOf(segundos));
        JsonObject r = objeto("RSDetalheJornada", "houveErro", "false");
        r.getAsJsonObject("RSDetalheJornada").add("DetalheJornada", d);
        return r;
    }

    private JsonObject estacoes(String id) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : dados.getAsJsonArray("estacoes")) {
            JsonObject est = e.getAsJsonObject();
            if ("0".equals(id) || est.get("IdEstacao").getAsString().equals(id)) {
                JsonObject o = est.deepCopy();
                o.remove("Posicoes");
                int bikes = 0;
                int vagas = 0;
                int disponiveis = 0;
                for (JsonElement pos : est.getAsJsonArray("Posicoes")) {
                    if (pos.getAsJsonObject().has("IdBicicleta")) {
                        bikes++;
                        if ("A".equals(pos.getAsJsonObject().get("StatusBicicleta").getAsString())) {
                            disponiveis++;
                        }
                    } else {
                        vagas++;
                    }
                }
                o.addProperty("Referencia", "");
                o.addProperty("CodTipo", "1");
                o.addProperty("CodArea", "1");
                o.addProperty("QtdBicicletas", String.valueOf(bikes));
                o.addProperty("QtdPosicaoLivre", String.valueOf(vagas));
                o.addProperty("qtdBicicletasDisponiveisEstacao", String.valueOf(disponiveis));
                // 0: full, -1: empty, 1: bikes and free places; a status the operator set stands
                if (!o.has("statusEstacao")) {
                    o.addProperty("statusEstacao", "Status_" + (vagas == 0 && bikes > 0 ? 0 : bikes == 0 ? -1 : 1));
                }
                lista.add(o);
            }
        }
        JsonObject r = objeto("RSListEstacao", "houveErro", "false");
        r.getAsJsonObject("RSListEstacao").add("ListEstacao", lista);
        return r;
    }

    private JsonObject posicoes(JsonObject estacao) {
        if (estacao == null) {
            return objeto("RSListaBikesDisponiveis", "HouveErro", "true", "Msg", "Estação não encontrada.");
        }
        JsonArray lista = new JsonArray();
        for (JsonElement e : estacao.getAsJsonArray("Posicoes")) {
            JsonObject pos = e.getAsJsonObject();
            if (pos.has("IdBicicleta")) {
                JsonObject o = objeto("idPosicao", estacao.get("IdEstacao").getAsString() + "-" + pos.get("numeroPosicao"),
                        "IdBicicleta", pos.get("IdBicicleta").getAsString(),
                        "StatusBicicleta", pos.get("StatusBicicleta").getAsString(), "StatusPosicao", "A");
                o.add("numeroPosicao", pos.get("numeroPosicao"));
                lista.add(o);
            }
        }
        JsonObject r = objeto("RSListaBikesDisponiveis", "HouveErro", "false");
        r.getAsJsonObject("RSListaBikesDisponiveis").add("ListaBikes", lista);
        return r;
    }

    /** Opens the lock: the pass is in use from here and the position is empty. */
    private String retirar(Map<String, String> p) {
        JsonObject passe = acharPasse(p.get("IdPasse"));
        JsonObject estacao = acharEstacao(p.get("IdEstacao"));
        JsonObject pos = null;
        if (estacao != null) {
            for (JsonElement e : estacao.getAsJsonArray("Posicoes")) {
                if (e.getAsJsonObject().get("numeroPosicao").getAsString().equals(p.get("NumPosicao"))) {
                    pos = e.getAsJsonObject();
                }
            }
        }
        if (passe == null || !"A".equals(passe.get("status").getAsString())
                || !"N".equals(passe.get("passeEmUso").getAsString())) {
            return "Este passe não pode retirar uma bicicleta.";
        }
        if (pos == null || !pos.has("IdBicicleta") || !"A".equals(pos.get("StatusBicicleta").getAsString())) {
            return "Não há bicicleta disponível nesta posição.";
        }
        String codigo = String.format("%04d", random.nextInt(10000));
        JsonObject j = objeto("IdJornada", String.valueOf(++proximoId), "IdEstacao", p.get("IdEstacao"),
                "Posicao", p.get("NumPosicao"), "IdBicicleta", pos.get("IdBicicleta").getAsString(), "CodigoCadeado", codigo);
        j.addProperty("Inicio", System.currentTimeMillis());
        passe.add("Jornada", j);
        passe.addProperty("passeEmUso", "S");
        if ("S".equals(p.get("TarifaExcedente"))) {
            passe.addProperty("DevolucaoOK", "S");
        }
        pos.remove("IdBicicleta");
        pos.remove("StatusBicicleta");
        return "Bicicleta liberada na posição " + p.get("NumPosicao") + ". Código do cadeado: " + codigo + ".";
    }

    private JsonObject comprar(Map<String, String> p) {
        JsonObject u = acharUsuario("GId", p.get("GId"));
        if (u == null || !u.get("Senha").getAsString().equals(p.get("Senha"))) {
            return objeto("RSCompra", "Erro", "true", "Msg", "Senha inválida.");
        }
        if (!pagamento.test(p)) {
            return objeto("RSCompra", "Erro", "true", "Msg", "Pagamento não autorizado. A compra não foi realizada.");
        }
        JsonObject plano = null;
        for (JsonElement e : dados.getAsJsonObject("planos").getAsJsonArray("pt")) {
            if (e.getAsJsonObject().get("CodTipoCompra").getAsString().equals(p.get("CodTipo"))) {
                plano = e.getAsJsonObject();
            }
        }
        String id = String.valueOf(++proximoId);
        dados.getAsJsonArray("passes").add(objeto("idPasse", id, "TipoPasse", p.get("CodTipo"),
                "Desc_Tipo_Passe", plano.get("Legenda").getAsString(), "status", "A", "passeEmUso", "N",
                "saldoAtual", plano.get("Valor").getAsString() + ".00", "DevolucaoOK", "S",
                "dataHoraValidade", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() + 30L * 86400000L))));
        u.getAsJsonArray("Passes").add(id);
        return objeto("RSCompra", "Erro", "false", "Msg", "Compra realizada. Passe " + id + ".");
    }

    private JsonObject atualizar(Map<String, String> p) {
        JsonObject u = acharUsuario("Celular", p.get("Celular"));
        if (u == null) {
            return objeto("erro", "Usuário não encontrado.");
        }
        for (String k : new String[] {"Nome", "Email", "Senha", "Sexo", "Uf"}) {
            u.addProperty(k, p.get(k));
        }
        JsonObject r = perfil(u);
        r.getAsJsonObject("Usuario").add("Senha", u.get("Senha"));
        r.addProperty("MensagemServidor", "Cadastro atualizado.");
        return r;
    }

    private JsonObject perfil(JsonObject u) {
        JsonObject o = objeto("NomeCompleto", u.get("Nome").getAsString(), "Mail", u.get("Email").getAsString());
        o.add("Sexo", u.get("Sexo"));
        o.add("Celular", u.get("Celular"));
        o.add("Uf", u.get("Uf"));
        JsonObject r = new JsonObject();
        r.add("Usuario", o);
        return r;
    }

    private JsonArray passes(JsonObject u) {
        JsonArray lista = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("Passes")) {
            lista.add(passe(acharPasse(id.getAsString())));
        }
        return lista;
    }

    /** A pass in the form the parsers read. */
    private JsonObject passe(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.remove("Jornada");
        o.addProperty("DataHoraCriacao", "01/01/2024 00:00");
        o.add("ValorOriginal", p.get("saldoAtual"));
        o.add("LimiteSaldo", p.get("saldoAtual"));
        o.add("IdPasse_WAP", p.get("idPasse"));
        o.addProperty("Valido", "A".equals(p.get("status").getAsString()) ? "S" : "N");
        o.addProperty("TemSaldo", Float.parseFloat(p.get("saldoAtual").getAsString()) > 0 ? "S" : "N");
        o.addProperty("EDetentor", "S");
        return o;
    }

    private JsonObject acharUsuario(String campo, String valor) {
        return achar("usuarios", campo, valor);
    }

    private JsonObject acharPasse(String id) {
        return achar("passes", "idPasse", id);
    }

    private JsonObject acharEstacao(String id) {
        return achar("estacoes", "IdEstacao", id);
    }

    private JsonObject achar(String lista, String campo, String valor) {
        for (JsonElement e : dados.getAsJsonArray(lista)) {
            if (e.getAsJsonObject().get(campo).getAsString().equals(valor)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A JSON object of name and value pairs, or one object named by the first argument. */
    private static JsonObject objeto(String... pares) {
        JsonObject o = new JsonObject();
        if (pares.length % 2 == 1) {
            JsonObject dentro = objeto(java.util.Arrays.copyOfRange(pares, 1, pares.length));
            o.add(pares[0], dentro);
            return o;
        }
        for (int i = 0; i < pares.length; i += 2) {
            o.addProperty(pares[i], pares[i + 1]);
        }
        return o;
    }

    private static Map<String, String> campos(String texto) {
        Map<String, String> m = new HashMap<>();
        if (texto != null && !texto.isEmpty()) {
            for (String par : texto.split("&")) {
                int i = par.indexOf('=');
                if (i > 0) {
                    m.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    private static void responder(HttpExchange ex, byte[] corpo) throws IOException {
        ex.sendResponseHeaders(200, corpo.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(corpo);
        }
    }
}
