/*
 * Builds every address and request body the app sends to its gateway. Addresses derive from one
 * base fixed at class load from a system property, so the property must be set before the class is
 * first used. Request bodies come from parametros, which joins name and value pairs into a
 * form-encoded string, with the method name as the first pair in all but the session parameters.
 * Three query-string addresses instead carry %s slots for the caller's String.format. Two static
 * fields hold the session configuration for the rest of the process.
 */
package com.renvavex.bikesampa.util;

import com.renvavex.bikesampa.basicas.Session;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The gateway's addresses and the body of each call. Every call is a POST of form fields to
 * getUrlRequests(), named by "Metodo", except the session configuration and the three addresses
 * filled with String.format.
 */
public class ConstantesApp {

	/**
	 * Sent as VersaoApp in the session parameters.
	 */
	public static final String VERSAO_APLICATIVO = "2.0";

	/**
	 * Filled by RecConfiguracoesSessionHttp.
	 */
	public static HashMap<String, Object> HashMapConfigSession;
	/**
	 * Static like the map above, so every part of the app sees one value; starts false.
	 */
	public static boolean isReadConfigSession = false;

	/**
	 * The system property "bikesampa.gateway" (host:port) points the app at another gateway: its
	 * calls go over https to that port and its certificate is fetched over http from the next
	 * port. Unset, the operator's addresses are used.
	 */
	private static final String GATEWAY = System.getProperty("bikesampa.gateway");

	/**
	 * Read once: with the property set to host:8443, calls go over https to port 8443.
	 */
	private static final String URL_GATEWAY = GATEWAY == null ? "https://wsgateway.operadora.example"
			: "https://" + GATEWAY;

	/**
	 * The property's port plus one: for host:8443 the certificate is fetched over http from port
	 * 8444. The value must hold a host and a numeric port after the colon, since both parts are
	 * indexed and the port is parsed.
	 */
	public static final String URL_CERTIFICADO = (GATEWAY == null ? "https://certificates.example"
			: "http://" + GATEWAY.split(":")[0] + ":" + (Integer.parseInt(GATEWAY.split(":")[1]) + 1))
			+ "/CertificadosApp/Bike/android_CertificadoAppBikeValido.crt";

	public static String getUrlRequests() {
		return URL_GATEWAY + "/WSMobile/Requests";
	}

	public static String getUrlGatewayPermissoes() {
		return URL_GATEWAY + "/WSMobile/ConfiguracoesSession";
	}

	public static String getUrlRecuperaMsgUsuario() {
		// One slot, for GId. String.format inserts values as given, without the encoding that
		// parametros applies.
		return URL_GATEWAY + "/WSMobile/MsgUsuario?GId=%s";
	}

	public static String getUrlExcluirMsgUsuario() {
		// Slots in order: CodMsg, then GId.
		return URL_GATEWAY + "/WSMobile/ExcluirMsgUsuario?CodMsg=%s&GId=%s";
	}

	public static String getUrlRecuperaUsuario() {
		// Slots in order: GId, then the password.
		return URL_GATEWAY + "/WSMobile/Usuario?GId=%s&Senha=%s";
	}

	public static String getParametrosSessionHttp() {
		// The only body without a Metodo pair: VersaoApp=2.0&SO=Android.
		return parametros("VersaoApp", VERSAO_APLICATIVO, "SO", "Android");
	}

	public static String getUrlAutenticarUsuario(String celular, String senha) {
		return parametros("Metodo", "AutenticarUsuario", "Celular", celular, "Senha", senha);
	}

	public static String getUrlCadastrarUsuarioDtNascimento(String nome, String email, String celular, String senha,
			String sexo, String uf, String idioma, String codUsuarioAvulso, String codOrigem, String cpf,
			String dtNascimento) {
		return parametros("Metodo", "CadastrarUsuario", "Nome", nome, "Email", email, "Celular", celular, "Senha",
				senha, "Sexo", sexo, "Uf", uf, "Idioma", idioma, "CodUsuarioAvulso", codUsuarioAvulso, "CodOrigem",
				codOrigem, "Cpf", cpf, "DtNascimento", dtNascimento);
	}

	public static String getUrlConfirmarCadastro(String tokenSession, String pinCode) {
		return parametros("Metodo", "ConfirmarCadastro", "TokenSession", tokenSession, "PinCode", pinCode);
	}

	public static String getUrlRecuperaSenha(String email) {
		return parametros("Metodo", "RecuperarSenha", "Email", email);
	}

	/**
	 * The passes of the logged-in user, Session.usuario.
	 */
	public static String getUrlRecuperaPasseUsuario() {
		// Reads Session.usuario at call time, so it must be set; a null user throws a
		// NullPointerException here.
		return parametros("Metodo", "RecPasseUsuario", "GId", Session.usuario.getGId());
	}

	public static String getUrlVerificaPasse(String nPasse) {
		return parametros("Metodo", "VerificaPasse", "IdPasse", nPasse);
	}

	public static String getUrlDetalheJornada(String nPasse) {
		return parametros("Metodo", "DetalheJornadaPorPasse", "IdPasse", nPasse);
	}

	public static String getUrlRecuperaEstacao(String nEstacao) {
		return parametros("Metodo", "RecEstacao", "IdEstacao", nEstacao);
	}

	public static String getUrlRecuperaStatusEstacao(String nEstacao) {
		return parametros("Metodo", "RecEstacaoStatus", "IdEstacao", nEstacao);
	}

	public static String getUrlRecuperaPosicaoDisponivel(String nEstacao) {
		return parametros("Metodo", "RecPosicaoDisponivel", "IdEstacao", nEstacao);
	}

	public static String getUrlRecuperaTarifaExcedente() {
		return parametros("Metodo", "RecTarifaExcedente");
	}

	public static String getUrlRetirarBicicleta(String nPasse, String nEstacao, String nPosicao, String tarifa) {
		// tarifa travels as the TarifaExcedente field of the withdrawal.
		return parametros("Metodo", "RetirarBicicleta", "IdPasse", nPasse, "IdEstacao", nEstacao, "NumPosicao",
				nPosicao, "TarifaExcedente", tarifa);
	}

	public static String getUrlRecuperaPlanos(String linguagem) {
		return parametros("Metodo", "RecPlanos", "Linguagem", linguagem);
	}

	public static String getUrlRecuperaBandeiras(String codigoBandeira) {
		return parametros("Metodo", "RecBandeiras", "CodBandeira", codigoBandeira);
	}

	public static String getUrlComprarPasse(String gId, String nomeImpresso, String numCartao, String dtValidade,
			String codSeguranca, String codBandeira, String codTipo, String senha) {
		return parametros("Metodo", "ComprarPasse", "GId", gId, "NomeImpresso", nomeImpresso, "NumCartao", numCartao,
				"DtValidade", dtValidade, "CodSeguranca", codSeguranca, "CodBandeira", codBandeira, "CodTipo",
				codTipo, "Senha", senha);
	}

	public static String getUrlAtualizarCadastro(String nome, String email, String celular, String senha,
			String sobrenome, String sexo, String uf) {
		return parametros("Metodo", "AtualizarCadastro", "Nome", nome, "Email", email, "Celular", celular, "Senha",
				senha, "Sobrenome", sobrenome, "Sexo", sexo, "Uf", uf);
	}

	/**
	 * Name and value pairs as a form body, each value URL-encoded; a null value is sent empty.
	 */
	private static String parametros(String... pares) {
		// For the pairs Metodo, RecTarifaExcedente the result is Metodo=RecTarifaExcedente; a
		// value a b&c becomes a+b%26c, as URLEncoder turns a space into + and & into %26, while
		// names are appended as they are.
		StringBuilder sb = new StringBuilder();
		try {
			// Steps by two, so the argument count must be even; an odd count reads past the end
			// for the last name.
			for (int i = 0; i < pares.length; i += 2) {
				sb.append(i == 0 ? "" : "&").append(pares[i]).append('=')
						.append(URLEncoder.encode(pares[i + 1] == null ? "" : pares[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch only satisfies
			// the checked exception.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
