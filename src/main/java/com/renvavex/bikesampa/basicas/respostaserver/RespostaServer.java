package com.renvavex.bikesampa.basicas.respostaserver;

/**
 * Result of a gateway call: the message to show, the error flag as text ("false" until set) and
 * the raw JSON body.
 */
public class RespostaServer {
	private String msg;
	private String erro = "false";
	private String jsonResponse;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getErro() {
		return erro;
	}

	public void setErro(String erro) {
		this.erro = erro;
	}

	public String getJsonResponse() {
		return jsonResponse;
	}

	public void setJsonResponse(String jsonResponse) {
		this.jsonResponse = jsonResponse;
	}
}
