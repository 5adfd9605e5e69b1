/*
 * A server response that describes one transaction of a journey, linked to a pass, a bike and a
 * dock position. Each field is a private String with a plain getter and setter that store and
 * return the value unchanged. There is no parsing, checking or default, so every field stays null
 * until it is set.
 */
package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

public class DetalheJornada extends RespostaServer {
	private String IdPasse;
	private String IdJornada;
	/**
	 * The date and time arrive as text, so callers that need a date must parse it themselves.
	 */
	private String DataHoraTransacao;
	/**
	 * The transaction type's code and its description are kept side by side and are set
	 * independently.
	 */
	private String CodTipoTransacao;
	private String DescTipoTransacao;
	private String DescEstacao;
	/**
	 * This is only text; it is not the Posicao class of this package.
	 */
	private String Posicao;
	private String Status;
	private String Situacao_Jornada;
	private String IdBicicleta;
	private String NumSerie;
	private String CodigoCadeado;
	/**
	 * The holding time in seconds is also a String, so any arithmetic needs a parse first; for
	 * example, "90" is a minute and a half.
	 */
	private String TempoDePosseEmSegundo;
	
	public String getIdPasse() {
		return IdPasse;
	}
	public void setIdPasse(String idPasse) {
		IdPasse = idPasse;
	}
	public String getIdJornada() {
		return IdJornada;
	}
	public void setIdJornada(String idJornada) {
		IdJornada = idJornada;
	}
	public String getDataHoraTransacao() {
		return DataHoraTransacao;
	}
	public void setDataHoraTransacao(String dataHoraTransacao) {
		DataHoraTransacao = dataHoraTransacao;
	}
	public String getCodTipoTransacao() {
		return CodTipoTransacao;
	}
	public void setCodTipoTransacao(String codTipoTransacao) {
		CodTipoTransacao = codTipoTransacao;
	}
	public String getDescTipoTransacao() {
		return DescTipoTransacao;
	}
	public void setDescTipoTransacao(String descTipoTransacao) {
		DescTipoTransacao = descTipoTransacao;
	}
	public String getDescEstacao() {
		return DescEstacao;
	}
	public void setDescEstacao(String descEstacao) {
		DescEstacao = descEstacao;
	}
	public String getPosicao() {
		return Posicao;
	}
	public void setPosicao(String posicao) {
		Posicao = posicao;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getSituacao_Jornada() {
		return Situacao_Jornada;
	}
	public void setSituacao_Jornada(String situacao_Jornada) {
		Situacao_Jornada = situacao_Jornada;
	}
	public String getIdBicicleta() {
		return IdBicicleta;
	}
	public void setIdBicicleta(String idBicicleta) {
		IdBicicleta = idBicicleta;
	}
	public String getNumSerie() {
		return NumSerie;
	}
	public void setNumSerie(String numSerie) {
		NumSerie = numSerie;
	}
	public String getCodigoCadeado() {
		return CodigoCadeado;
	}
	public void setCodigoCadeado(String codigoCadeado) {
		CodigoCadeado = codigoCadeado;
	}
	public String getTempoDePosseEmSegundo() {
		return TempoDePosseEmSegundo;
	}
	public void setTempoDePosseEmSegundo(String tempoDePosseEmSegundo) {
		TempoDePosseEmSegundo = tempoDePosseEmSegundo;
	}
}
