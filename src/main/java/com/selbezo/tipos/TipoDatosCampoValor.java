/*
 * Mutable name and value pair; Persistencia.dameListaAtributos makes one for each XML attribute of
 * a node.
 */
package com.selbezo.tipos;

/**
 * Nombre y valor de un campo.
 */
public class TipoDatosCampoValor {

	private String nombreCampo;
	private String valor;

	public TipoDatosCampoValor(String nombreCampo, String valor) {
		this.nombreCampo = nombreCampo;
		this.valor = valor;
	}

	public String getNombreCampo() {
		return this.nombreCampo;
	}

	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}

	public String getValor() {
		return this.valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	@Override
	public String toString() {
		// Renders as name=value, for example Estado=2; a null member prints as null.
		return this.nombreCampo + "=" + this.valor;
	}
}
