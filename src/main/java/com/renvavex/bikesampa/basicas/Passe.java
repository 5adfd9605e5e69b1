package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

import java.io.Serializable;

/**
 * Pass record from the server. All values are Strings, and nothing here checks their format;
 * PasseListItem_mobc reads Status, PasseEmUso and SaldoAtual to choose the row's look.
 */
public class Passe extends RespostaServer implements Serializable {
	
	private String IdPasse;
	private String TipoPasse;
	private String DataHoraCriacao;
	private String DataHoraValidade;
	/**
	 * "A" leads to the available, insufficient-balance or in-use row and "I" to the expired row;
	 * other values get no status text.
	 */
	private String Status;
	private String ValorOriginal;
	private String LimiteSaldo;
	/**
	 * Parsed with Float.parseFloat for display, so it must be numeric text such as "12.50". A
	 * balance of 0 counts as insufficient.
	 */
	private String SaldoAtual;
	/**
	 * Only "N" counts as not in use; any other value with status A shows the pass as in use.
	 */
	private String PasseEmUso;
	private String IdPasse_WAP;
	private String Desc_Tipo_Passe;
	private String Valido;
	private String TemSaldo;
	private String DevolucaoOK;
	private String EDetentor;
	
	/**
	 * @return the idPasse
	 */
	public String getIdPasse() {
		return IdPasse;
	}
	/**
	 * @param idPasse the idPasse to set
	 */
	public void setIdPasse(String idPasse) {
		IdPasse = idPasse;
	}
	/**
	 * @return the tipoPasse
	 */
	public String getTipoPasse() {
		return TipoPasse;
	}
	/**
	 * @param tipoPasse the tipoPasse to set
	 */
	public void setTipoPasse(String tipoPasse) {
		TipoPasse = tipoPasse;
	}
	/**
	 * @return the dataHoraCriacao
	 */
	public String getDataHoraCriacao() {
		return DataHoraCriacao;
	}
	/**
	 * @param dataHoraCriacao the dataHoraCriacao to set
	 */
	public void setDataHoraCriacao(String dataHoraCriacao) {
		DataHoraCriacao = dataHoraCriacao;
	}
	/**
	 * @return the dataHoraValidade
	 */
	public String getDataHoraValidade() {
		return DataHoraValidade;
	}
	/**
	 * @param dataHoraValidade the dataHoraValidade to set
	 */
	public void setDataHoraValidade(String dataHoraValidade) {
		DataHoraValidade = dataHoraValidade;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return Status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		Status = status;
	}
	/**
	 * @return the valorOriginal
	 */
	public String getValorOriginal() {
		return ValorOriginal;
	}
	/**
	 * @param valorOriginal the valorOriginal to set
	 */
	public void setValorOriginal(String valorOriginal) {
		ValorOriginal = valorOriginal;
	}
	/**
	 * @return the limiteSaldo
	 */
	public String getLimiteSaldo() {
		return LimiteSaldo;
	}
	/**
	 * @param limiteSaldo the limiteSaldo to set
	 */
	public void setLimiteSaldo(String limiteSaldo) {
		LimiteSaldo = limiteSaldo;
	}
	/**
	 * @return the saldoAtual
	 */
	public String getSaldoAtual() {
		return SaldoAtual;
	}
	/**
	 * @param saldoAtual the saldoAtual to set
	 */
	public void setSaldoAtual(String saldoAtual) {
		SaldoAtual = saldoAtual;
	}
	/**
	 * @return the passeEmUso
	 */
	public String getPasseEmUso() {
		return PasseEmUso;
	}
	/**
	 * @param passeEmUso the passeEmUso to set
	 */
	public void setPasseEmUso(String passeEmUso) {
		PasseEmUso = passeEmUso;
	}

	/**
	 * @return the idPasse_WAP
	 */
	public String getIdPasse_WAP() {
		return IdPasse_WAP;
	}
	/**
	 * @param idPasse_WAP the idPasse_WAP to set
	 */
	public void setIdPasse_WAP(String idPasse_WAP) {
		IdPasse_WAP = idPasse_WAP;
	}
	public String getDesc_Tipo_Passe() {
		return Desc_Tipo_Passe;
	}
	public void setDesc_Tipo_Passe(String desc_Tipo_Passe) {
		Desc_Tipo_Passe = desc_Tipo_Passe;
	}
	public String getValido() {
		return Valido;
	}
	public void setValido(String valido) {
		Valido = valido;
	}
	public String getTemSaldo() {
		return TemSaldo;
	}
	public void setTemSaldo(String temSaldo) {
		TemSaldo = temSaldo;
	}
	public String getDevolucaoOK() {
		return DevolucaoOK;
	}
	public void setDevolucaoOK(String devolucaoOK) {
		DevolucaoOK = devolucaoOK;
	}
	public String getEDetentor() {
		return EDetentor;
	}
	public void setEDetentor(String eDetentor) {
		EDetentor = eDetentor;
	}
}
