package com.selbezo.OrigenDatos.mem;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.Puente.TablaMotorEntrada;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fila de una tabla en memoria: sus entradas y sus filas hijas.
 */
public class Tabla {

	/** Nombre de la tabla */
	private final String tabla;
	private final IGestorConfiguracion gc;
	/** Entradas de la tabla, en el orden de la configuracion */
	private final Map<String, TablaMotorEntrada> registro = new LinkedHashMap<String, TablaMotorEntrada>();
	/** Filas hijas, en orden de alta */
	private final List<Tabla> tablasHijas = new ArrayList<Tabla>();

	/**
	 * crea la fila con las entradas configuradas de la tabla a su valor y estado iniciales.
	 * @param tabla String
	 * @param gc IGestorConfiguracion
	 */
	public Tabla(String tabla, IGestorConfiguracion gc) {
		this.tabla = tabla;
		this.gc = gc;
		// Uses the configuration's shared cursor, so building a row restarts any walk a caller had
		// open on it.
		RegEntrada r = (RegEntrada) gc.getPrimerElemento("ENTRADAS");
		while (r != null) {
			// The table name must match exactly, including its path, e.g. "HIJOS/HIJO".
			if (r.getTabla().equals(tabla)) {
				this.registro.put(r.getIdPartida(), new TablaMotorEntrada(r.getValorInicial(), r.getEstadoInicial()));
			}
			r = (RegEntrada) gc.getSiguienteElemento();
		}
	}

	/**
	 * anade una fila hija.
	 * @param nombre String tabla de la fila
	 * @return long posicion de la nueva fila entre las hijas de esa tabla
	 */
	public long addTablaHija(String nombre) {
		// Counts the earlier siblings of the same table. The first HIJO gets 0 and the second 1,
		// matching the positions getTablaHija takes.
		long pos = 0;
		for (Tabla hija : this.tablasHijas) {
			if (hija.getTabla().equals(nombre)) {
				pos++;
			}
		}
		this.tablasHijas.add(new Tabla(nombre, this.gc));
		return pos;
	}

	/**
	 * fila hija de una tabla por su posicion.
	 * @param nombre String
	 * @param pos long
	 * @return Tabla la fila, o null si no existe
	 */
	public Tabla getTablaHija(String nombre, long pos) {
		long n = 0;
		for (Tabla hija : this.tablasHijas) {
			// Because of &&, n only advances on rows of the requested table.
			if (hija.getTabla().equals(nombre) && n++ == pos) {
				return hija;
			}
		}
		return null;
	}

	/**
	 * da valor a una entrada.
	 * @param nombre String
	 * @param valor String
	 * @return boolean false si la entrada no es de esta tabla
	 */
	public boolean establecerPartida(String nombre, String valor) {
		// A name that is not an entry of this table changes nothing.
		TablaMotorEntrada tme = this.registro.get(nombre);
		if (tme == null) {
			return false;
		}
		tme.setValor(valor);
		return true;
	}

	/**
	 * da estado a una entrada de esta tabla.
	 * @param nombre String
	 * @param estado Integer
	 */
	public void establecerEstado(String nombre, Integer estado) {
		// Unlike establecerPartida, a name outside this table throws NullPointerException.
		this.registro.get(nombre).setEstado(estado);
	}

	public String getTabla() {
		return this.tabla;
	}

	/**
	 * Returns the live map, so changes go straight into the row.
	 */
	public Map<String, TablaMotorEntrada> getRegistro() {
		return this.registro;
	}

	public List<Tabla> getTablasHijas() {
		return this.tablasHijas;
	}
}
