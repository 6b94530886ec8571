/*
 * Immutable record of one configured entry, built by GestorConfiguracion from the attributes of an
 * ENTRADA element; each new Tabla row whose name equals tabla copies valorInicial and
 * estadoInicial into its own entry under idPartida.
 */
package com.selbezo.Configuracion;

/**
 * Una entrada configurada: su tabla, su ruta XML, su tipo y sus valores iniciales.
 */
public class RegEntrada {

	private final String idPartida;
	private final String tabla;
	private final String ruta;
	private final String tipoDato;
	private final String valorInicial;
	/**
	 * Comes from Integer.parseInt on ESTADO, so a non-numeric value stops the whole configuration
	 * load.
	 */
	private final int estadoInicial;

	public RegEntrada(String idPartida, String tabla, String ruta, String tipoDato, String valorInicial, int estadoInicial) {
		this.idPartida = idPartida;
		this.tabla = tabla;
		this.ruta = ruta;
		this.tipoDato = tipoDato;
		this.valorInicial = valorInicial;
		this.estadoInicial = estadoInicial;
	}

	public String getIdPartida() {
		return this.idPartida;
	}

	public String getTabla() {
		return this.tabla;
	}

	public String getRuta() {
		return this.ruta;
	}

	public String getTipoDato() {
		return this.tipoDato;
	}

	public String getValorInicial() {
		return this.valorInicial;
	}

	public int getEstadoInicial() {
		return this.estadoInicial;
	}
}
