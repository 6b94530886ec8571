/*
 * Immutable field read from an XML node by Persistencia.getCampo: its name, text content and
 * attribute list.
 */
package com.selbezo.tipos;

import java.util.List;

/**
 * Campo leido de XML con sus atributos.
 */
public class TipoDatosCampoPersistencia {

	/**
	 * Upper-cased entry id, or an empty string when the node name is no configured entry.
	 */
	private final String nombreCampo;
	private final String valor;
	private final List<TipoDatosCampoValor> atributos;

	public TipoDatosCampoPersistencia(String nombreCampo, String valor, List<TipoDatosCampoValor> atributos) {
		this.nombreCampo = nombreCampo;
		this.valor = valor;
		this.atributos = atributos;
	}

	public String getNombreCampo() {
		return this.nombreCampo;
	}

	public String getValor() {
		return this.valor;
	}

	public List<TipoDatosCampoValor> getAtributos() {
		return this.atributos;
	}
}
