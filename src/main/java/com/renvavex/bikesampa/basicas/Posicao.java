/*
 * One dock position in a station, sortable by its number. Server data arrives through the setters.
 * The boolean statusAtivo is separate from the status strings and is set only by the constructors
 * and setStatusAtivo.
 */
package com.renvavex.bikesampa.basicas;

import com.renvavex.bikesampa.basicas.respostaserver.RespostaServer;

public class Posicao extends RespostaServer implements Comparable<Posicao> {
	private String IDEstacao;
	private String IdPosicao;
	/**
	 * Unlike the ids, this is kept as an int, so compareTo can subtract it directly.
	 */
	private int NumPosicao;
	private String Nome;
	private String IdBicicleta;
	private String StatusBicicleta;
	private String StatusPosicao;
	
	private boolean statusAtivo;
	
	/**
	 * Objects built this way, as for server data, start active.
	 */
	public Posicao() {
        statusAtivo = true;
	}
	
	/**
	 * Builds an inactive position that holds only its number; every string field stays null.
	 */
	public Posicao(int i) {
        NumPosicao = i;
        statusAtivo = false;
	}

	/**
	 * @return the iDEstacao
	 */
	public String getIDEstacao() {
		return IDEstacao;
	}

	/**
	 * @param iDEstacao the iDEstacao to set
	 */
	public void setIDEstacao(String iDEstacao) {
		IDEstacao = iDEstacao;
	}

	/**
	 * @return the idPosicao
	 */
	public String getIdPosicao() {
		return IdPosicao;
	}

	/**
	 * @param idPosicao the idPosicao to set
	 */
	public void setIdPosicao(String idPosicao) {
		IdPosicao = idPosicao;
	}

	/**
	 * @return the numPosicao
	 */
	public int getNumPosicao() {
		return NumPosicao;
	}

	/**
	 * @param numPosicao the numPosicao to set
	 */
	public void setNumPosicao(int numPosicao) {
		NumPosicao = numPosicao;
	}

	/**
	 * @return the nome
	 */
	public String getNome() {
		return Nome;
	}

	/**
	 * @param nome the nome to set
	 */
	public void setNome(String nome) {
		Nome = nome;
	}

	@Override
	public int compareTo(Posicao another) {
		// Sorts in ascending order of NumPosicao. Comparing position 3 with position 5 gives -2,
		// so 3 comes first; equal numbers give 0.
		return this.NumPosicao - another.getNumPosicao();
	}

	public void setStatusAtivo(boolean statusAtivo) {
		this.statusAtivo = statusAtivo;
	}

	public boolean isStatusAtivo() {
		return statusAtivo;
	}

	public String getIdBicicleta() {
		return IdBicicleta;
	}

	public void setIdBicicleta(String idBicicleta) {
		IdBicicleta = idBicicleta;
	}

	public String getStatusBicicleta() {
		return StatusBicicleta;
	}

	public void setStatusBicicleta(String statusBicicleta) {
		StatusBicicleta = statusBicicleta;
	}

	public String getStatusPosicao() {
		return StatusPosicao;
	}

	public void setStatusPosicao(String statusPosicao) {
		StatusPosicao = statusPosicao;
	}
}
