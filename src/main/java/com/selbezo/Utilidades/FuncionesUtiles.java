package com.selbezo.Utilidades;

import com.selbezo.Configuracion.IGestorConfiguracion;

/**
 * Funciones comunes del motor.
 */
public final class FuncionesUtiles {

	/**
	 * muestra un error en una linea de la salida de errores.
	 * @param ex Exception
	 */
	public static void muestraError(Exception ex) {
		// toString gives the class name and message, with no stack trace.
		FuncionesUtiles.muestraError(ex.toString());
	}

	/**
	 * muestra un error en una linea de la salida de errores.
	 * @param mensaje String
	 */
	public static void muestraError(String mensaje) {
		System.err.println("ERROR: " + mensaje);
	}

	/**
	 * muestra un aviso en una linea de la salida de errores.
	 * @param mensaje String
	 */
	public static void muestraAviso(String mensaje) {
		System.err.println("AVISO: " + mensaje);
	}

	/**
	 * nombre de la tabla raiz: la primera tabla configurada.
	 * @param gc IGestorConfiguracion
	 * @return String
	 */
	public static String dameNombreTablaRaiz(IGestorConfiguracion gc) {
		// Moves the configuration's shared cursor onto TABLAS. Returns null if no table is
		// configured.
		return (String) gc.getPrimerElemento("TABLAS");
	}
}
