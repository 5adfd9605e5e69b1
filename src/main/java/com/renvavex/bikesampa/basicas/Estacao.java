/*
 * Holds one station's data as the text fields it arrives with, plus two int fields for callers to
 * fill and a distance that only setDistanceKm supplies. compareTo orders by that distance alone,
 * so sorting a list gives ascending distance once every distance is set; an unset distance is 0
 * and sorts first.
 */
package com.renvavex.bikesampa.basicas;

/**
 * A station from the gateway. Stations sort by their distance from the user, nearest first.
 */
public class Estacao implements Comparable<Estacao> {
	private String IdEstacao;
	private String Nome;
	private String Endereco;
	private String Latitude;
	private String Longitude;
	private String Referencia;
	private String CodTipo;
	private String CodArea;
	private String StatusOnline;
	private String StatusOperacao;
	private String QtdBicicletas;
	private String QtdPosicaoLivre;
	/**
	 * Public and set by no method here: callers write and read both fields directly.
	 */
	public int qtdBicicletasDisponiveisEstacao;
	public int statusEstacao;
	/**
	 * In kilometres; stays 0 until setDistanceKm is called.
	 */
	private float distanceKm;

	@Override
	public int compareTo(Estacao another) {
		// Float.compare is negative when this station is nearer: 0.8 against 2.5 puts 0.8 first.
		// It also orders NaN after every number, so a station with an unknown distance ends up
		// last.
		return Float.compare(distanceKm, another.getDistanceKm());
	}

	public String getIdEstacao() {
		return IdEstacao;
	}

	public void setIdEstacao(String idEstacao) {
		IdEstacao = idEstacao;
	}

	public String getNome() {
		return Nome;
	}

	public void setNome(String nome) {
		Nome = nome;
	}

	public String getEndereco() {
		return Endereco;
	}

	public void setEndereco(String endereco) {
		Endereco = endereco;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public void setReferencia(String referencia) {
		Referencia = referencia;
	}

	public void setCodTipo(String codTipo) {
		CodTipo = codTipo;
	}

	public void setCodArea(String codArea) {
		CodArea = codArea;
	}

	public String getStatusOnline() {
		return StatusOnline;
	}

	public void setStatusOnline(String statusOnline) {
		StatusOnline = statusOnline;
	}

	public String getStatusOperacao() {
		return StatusOperacao;
	}

	public void setStatusOperacao(String statusOperacao) {
		StatusOperacao = statusOperacao;
	}

	public void setQtdBicicletas(String qtdBicicletas) {
		QtdBicicletas = qtdBicicletas;
	}

	public String getQtdPosicaoLivre() {
		return QtdPosicaoLivre;
	}

	public void setQtdPosicaoLivre(String qtdPosicaoLivre) {
		QtdPosicaoLivre = qtdPosicaoLivre;
	}

	public float getDistanceKm() {
		return distanceKm;
	}

	public void setDistanceKm(float distanceKm) {
		this.distanceKm = distanceKm;
	}
}
