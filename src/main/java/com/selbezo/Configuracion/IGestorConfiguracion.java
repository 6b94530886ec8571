package com.selbezo.Configuracion;

/**
 * Acceso a la configuracion del motor: tablas y entradas.
 */
public interface IGestorConfiguracion {

	/**
	 * situa el cursor al principio de una coleccion ("ENTRADAS" o "TABLAS").
	 * @param coleccion String
	 * @return Object el primer elemento, o null si no hay
	 */
	Object getPrimerElemento(String coleccion);

	/**
	 * avanza el cursor de la coleccion en curso.
	 * @return Object el siguiente elemento, o null tras el ultimo
	 */
	Object getSiguienteElemento();

	/**
	 * ruta XML de una entrada, "ALIAS/CAMPO" o "CAMPO".
	 * @param idPartida String
	 * @return String
	 */
	String getRuta(String idPartida);

	/**
	 * busca una tabla por su nombre exacto.
	 * @param nombre String
	 * @return String el nombre si esta configurada, si no null
	 */
	String getTabla(String nombre);

	/**
	 * busca una entrada por su identificador.
	 * @param idPartida String
	 * @return RegEntrada la entrada, o null
	 */
	RegEntrada getEntrada(String idPartida);
}
