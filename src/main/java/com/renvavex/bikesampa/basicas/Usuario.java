/*
 * Holds the logged-in user's data as returned by the server, along with the RespostaServer result
 * fields. Name, email, phone, state, sex and password live in public fields that the setters
 * write; the identifier, the tax number, the birth date and the list of passes sit behind
 * accessors.
 */
package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user. The setters fill the same public fields that the screens read.
 */
public class Usuario extends RespostaServer {
	public String Nome;
	public String Email;
	public String Celular;
	public String uf;
	public String sexo;
	public String senha;
	private String GId;
	private String cpf;
	private String dataAniversarioWS;
	/**
	 * Starts as an empty list, so a user without passes reads size 0; setLstPasse replaces the
	 * list itself rather than copying into it.
	 */
	private List<Passe> lstPasse = new ArrayList<Passe>();

	public String getGId() {
		return GId;
	}

	public void setGId(String gId) {
		GId = gId;
	}

	public void setNome(String nome) {
		Nome = nome;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public void setCelular(String celular) {
		Celular = celular;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public List<Passe> getLstPasse() {
		return lstPasse;
	}

	public void setLstPasse(List<Passe> lstPasse) {
		this.lstPasse = lstPasse;
	}

	/**
	 * The phone number with its digits only, e.g. "(11)91234-5678" gives "11912345678".
	 */
	public String getCelularSemMascara() {
		// \\D matches every non-digit, so letters, spaces and punctuation all go; a null phone
		// stays null.
		return Celular == null ? null : Celular.replaceAll("\\D", "");
	}

	public String getCpf() {
		return cpf;
	}

	public String getDataAniversarioWS() {
		return dataAniversarioWS;
	}
}
