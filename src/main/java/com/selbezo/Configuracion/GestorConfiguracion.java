package com.selbezo.Configuracion;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gestor de la configuracion leida de XML: TABLAS/TABLA (NOMBRE) y ENTRADAS/ENTRADA
 * (ID, TABLA, RUTA, TIPO, VALOR, ESTADO).
 */
public class GestorConfiguracion implements IGestorConfiguracion {

	/** Nombres de las tablas, la raiz primero */
	private final List<String> tablas = new ArrayList<String>();
	/** Entradas por identificador, en el orden de la configuracion */
	private final Map<String, RegEntrada> entradas = new LinkedHashMap<String, RegEntrada>();
	/** Cursor de la coleccion en curso */
	private Iterator<?> cursor = null;

	/**
	 * lee la configuracion.
	 * @param configuracion InputStream del XML de configuracion
	 * @throws Exception si el XML no se puede leer
	 */
	public GestorConfiguracion(InputStream configuracion) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(configuracion);
		// Elements come back in document order, so the first TABLA becomes the root name. A
		// missing NOMBRE is read as "".
		NodeList lista = doc.getElementsByTagName("TABLA");
		for (int i = 0; i < lista.getLength(); i++) {
			this.tablas.add(((Element) lista.item(i)).getAttribute("NOMBRE"));
		}
		lista = doc.getElementsByTagName("ENTRADA");
		for (int i = 0; i < lista.getLength(); i++) {
			Element e = (Element) lista.item(i);
			// A repeated ID replaces the earlier entry but keeps its first position in the map. A
			// missing or non-numeric ESTADO makes parseInt throw, and construction fails.
			this.entradas.put(e.getAttribute("ID"), new RegEntrada(e.getAttribute("ID"), e.getAttribute("TABLA"), e.getAttribute("RUTA"),
					e.getAttribute("TIPO"), e.getAttribute("VALOR"), Integer.parseInt(e.getAttribute("ESTADO"))));
		}
	}

	public Object getPrimerElemento(String coleccion) {
		// Any name other than "TABLAS" walks the entries. There is one shared cursor, so starting
		// a walk drops any walk in progress.
		this.cursor = ("TABLAS".equals(coleccion) ? this.tablas : this.entradas.values()).iterator();
		return this.getSiguienteElemento();
	}

	public Object getSiguienteElemento() {
		// Throws NullPointerException if getPrimerElemento was never called.
		return this.cursor.hasNext() ? this.cursor.next() : null;
	}

	public String getRuta(String idPartida) {
		// An unknown id throws NullPointerException, unlike getEntrada.
		return this.entradas.get(idPartida).getRuta();
	}

	public String getTabla(String nombre) {
		// The match is exact and case-sensitive.
		return this.tablas.contains(nombre) ? nombre : null;
	}

	public RegEntrada getEntrada(String idPartida) {
		return this.entradas.get(idPartida);
	}
}
