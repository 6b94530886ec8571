package com.selbezo.OrigenDatos.Xml;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.tipos.TipoDatosCampoPersistencia;
import com.selbezo.tipos.TipoDatosCampoValor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Base de la persistencia en XML: lectura de campos y escritura del arbol de tablas.
 */
public abstract class Persistencia implements IPersistencia {

	/**
	 * crea un Document con el arbol de tablas en memoria.
	 * @param objMem OrigenDatosMem
	 * @param gc IGestorConfiguracion
	 * @return Object el Document, o null si no se pudo crear
	 */
	public Object obtiene(OrigenDatosMem objMem, IGestorConfiguracion gc) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			// The tree starts from objMem's root.
			doc.appendChild(this.creaNodo(gc, objMem, doc, objMem.getRaiz(), doc));
			return doc;
		}
		catch (Exception ex) {
			// Any failure, including one inside creaNodo, goes to stderr and becomes null, so
			// callers must check the result.
			FuncionesUtiles.muestraError(ex);
			return null;
		}
	}

	/**
	 * crea el nodo de una tabla con sus campos y sus tablas hijas.
	 * @param gc IGestorConfiguracion
	 * @param mem OrigenDatosMem
	 * @param doc Document
	 * @param tab Tabla
	 * @param nodoPadre Node
	 * @return Node el nodo resultante
	 */
	protected abstract Node creaNodo(final IGestorConfiguracion gc, final OrigenDatosMem mem, final Document doc, final Tabla tab, Node nodoPadre);

	/**
	 * lista de atributos de un nodo como nombre y valor.
	 * @param atributos NamedNodeMap, null si el nodo no tiene
	 * @return List<TipoDatosCampoValor>
	 */
	protected List<TipoDatosCampoValor> dameListaAtributos(NamedNodeMap atributos) {
		List<TipoDatosCampoValor> lista = new ArrayList<TipoDatosCampoValor>();
		// The null test sits in the loop condition, so a node without attributes yields an empty
		// list.
		for (int i = 0; atributos != null && i < atributos.getLength(); i++) {
			lista.add(new TipoDatosCampoValor(atributos.item(i).getNodeName(), atributos.item(i).getNodeValue()));
		}
		return lista;
	}

	/**
	 * indica si un nombre es una entrada configurada.
	 * @param nombre String
	 * @param gc IGestorConfiguracion
	 * @return boolean
	 */
	protected boolean esCampo(String nombre, IGestorConfiguracion gc) {
		// IDs are looked up upper-cased, so "nif" and "NIF" match the same entry. An ID configured
		// with lower-case letters is never matched.
		return gc.getEntrada(nombre.toUpperCase()) != null;
	}

	/**
	 * campo leido de un nodo: nombre en mayusculas (vacio si no es campo), texto y atributos.
	 * @param nodo Node
	 * @param gc IGestorConfiguracion
	 * @return TipoDatosCampoPersistencia
	 */
	protected TipoDatosCampoPersistencia getCampo(Node nodo, IGestorConfiguracion gc) {
		// "" marks a node that is not a configured entry. getTextContent joins the text of all
		// descendants.
		String nombre = this.esCampo(nodo.getNodeName(), gc) ? nodo.getNodeName().toUpperCase() : "";
		return new TipoDatosCampoPersistencia(nombre, nodo.getTextContent(), this.dameListaAtributos(nodo.getAttributes()));
	}

	/**
	 * compara dos valores: los NUMERICO por su valor numerico, el resto como texto.
	 * @param valor1 String
	 * @param valor2 String
	 * @param tipoDato String
	 * @return boolean
	 */
	protected boolean iguales(String valor1, String valor2, String tipoDato) {
		if ("NUMERICO".equals(tipoDato)) {
			// compareTo ignores scale, so "0.00" equals "0", where BigDecimal.equals would not.
			// Text that is not a number throws NumberFormatException.
			return new BigDecimal(valor1).compareTo(new BigDecimal(valor2)) == 0;
		}
		// Plain text comparison is case-sensitive. A null valor1 throws NullPointerException.
		return valor1.equals(valor2);
	}
}
