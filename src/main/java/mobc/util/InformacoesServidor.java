package mobc.util;

/**
 * A message from the server to the user, with its title.
 */
public class InformacoesServidor {
	private String tituloMsgUsuario;
	private String msgUsuario;

	public String getTituloMsgUsuario() {
		return tituloMsgUsuario;
	}

	public String getMsgUsuario() {
		return msgUsuario;
	}
}
