package com.selbezo.OrigenDatos.mem;

/**
 * Origen de datos en memoria: guarda la tabla raiz del arbol.
 */
public class OrigenDatosMem {

	/**
	 * Stays null until setRaiz; obtiene reads it from here.
	 */
	private Tabla raiz = null;

	public Tabla getRaiz() {
		return this.raiz;
	}

	public void setRaiz(Tabla raiz) {
		this.raiz = raiz;
	}
}
