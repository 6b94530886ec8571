/*
 * Converts between an XML DOM and the rules engine's in-memory table tree held by OrigenDatosMem.
 * establece first gathers alias prefixes from the configured entry routes, then hands the document
 * to generaArbol. generaArbol uses sacaTabla to decide which elements open tables and adds each
 * such table under the current one. Attributes and leaf elements become field values, with an
 * optional Estado state, and esCachoDeTablaOalias decides whether an unmatched empty element
 * deserves a warning. creaNodo goes the other way, emitting only fields whose value or state
 * differs from the configured initial one. The alias map is shared state that exists only while
 * establece runs, and errors are reported through FuncionesUtiles and turned into false or null
 * returns.
 */
package com.selbezo.irpfAnterior.motor;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.Configuracion.RegEntrada;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.OrigenDatos.Xml.Persistencia;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;
import com.selbezo.Puente.TablaMotorEntrada;
import com.selbezo.Utilidades.ExceptionMotor;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.tipos.TipoDatosCampoPersistencia;
import com.selbezo.tipos.TipoDatosCampoValor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * clase encargada de transformar los datos de entrada en XML.
 */
public class PersistenciaIrpfAnterior extends Persistencia implements IPersistencia {

	/**
	 * Tax year as text, used only to recognise the top element named "IRPF2009" when writing the
	 * TITULAR attribute in creaNodo.
	 */
	private final String EJERCICIO = String.valueOf(2009);
	/**
	 * Keys are uppercase first path segments of configured entry routes, and the values are always
	 * "". The map is non-null only during establece, so esCachoDeTablaOalias must not be called
	 * outside it.
	 */
	private Map<String, String> hashAlias = null;


	/**
	 * método principal.
	 * @param objMem OrigenDatos.mem.OrigenDatosMem.
	 * @param gc Configuracion.IGestorConfiguracion
	 * @param datos Object
	 * @return boolean.
	 */
	public boolean establece(OrigenDatosMem objMem, IGestorConfiguracion gc, Object datos) {
		try {
			// The root is cleared first, so a null document leaves objMem without a root even
			// though true is returned.
			objMem.setRaiz(null);
			Document doc = (Document) datos;
			if (doc != null) {
				this.setHashAlias(new HashMap<String, String>());
				RegEntrada r = (RegEntrada) gc.getPrimerElemento("ENTRADAS");
				String ruta = "";
				// Example: route "Rendimientos/Importe" adds key "RENDIMIENTOS". Routes without
				// '/' or starting with '/' add nothing, because indexOf must be greater than zero.
				while (r != null) {
					ruta = gc.getRuta(r.getIdPartida());

					if (ruta.length() > 0 && ruta.indexOf('/') > 0) {
						this.getHashAlias().put(ruta.substring(0, ruta.indexOf('/')).toUpperCase(), "");
					}
					r = (RegEntrada) gc.getSiguienteElemento();
				}
				r = null;
				// Passing a null table makes the first table-mapped element become the root. On
				// failure, any partial tree is replaced by an empty root table named from the
				// configuration before the exception is raised.
				if (!this.generaArbol(doc.getChildNodes(), objMem.getRaiz(), null, gc, objMem)) {
					objMem.setRaiz(new Tabla(FuncionesUtiles.dameNombreTablaRaiz(gc), gc));
					throw new ExceptionMotor("No se pudo volvar XML sobre estructura");
				}
				doc = null;
			}
			return true;
		}
		catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return false;
		}
		finally {
			// Runs on success and failure alike, so the alias map never outlives this call.
			if (this.getHashAlias() != null) {
				this.getHashAlias().clear();
			}
			this.setHashAlias(null);
		}
	}

	/**
	 * protected metodo para generar el arbol que compondra la estructura de datos que debe consumir posteriormente el motor
	 * @param listaNodos NodeList
	 * @param nActual Tabla
	 * @param nombreTablaEnCurso String
	 * @param gc IGestorConfiguracion
	 * @param objMem OrigenDatosMem
	 * @return true o false segun sea capaz de generar el arbol o no
	 */
	protected boolean generaArbol(final NodeList listaNodos, final Tabla nActual, String nombreTablaEnCurso, final IGestorConfiguracion gc, final OrigenDatosMem objMem) {
		Tabla nodoActual = nActual;
		try {
			boolean ret = true;
			String elemento = null;
			Tabla paraAtributosTabla = null;
			// ret is combined with &=, so one failing subtree makes the result false while later
			// siblings are still processed.
			for (int i = 0; i < listaNodos.getLength(); i++) {
				elemento = this.sacaTabla(null, listaNodos.item(i), gc, nombreTablaEnCurso, false);
				if (elemento != null) {
					boolean casoEspecial = elemento.startsWith("CASO_ESPECIAL_");
					if (casoEspecial) {
						elemento = elemento.substring("CASO_ESPECIAL_".length());
					}
					if (nodoActual == null) {
						nodoActual = new Tabla(elemento, gc);
						paraAtributosTabla = nodoActual;
						objMem.setRaiz(nodoActual);
						ret &= this.generaArbol(listaNodos.item(i).getChildNodes(), nodoActual, nombreTablaEnCurso, gc, objMem);
					}
					else if (casoEspecial) {
						// The wrapper's children are re-read under the same table with the
						// resolved name, e.g. "RENTA/DATOS". When the DATOS child is then
						// resolved, sacaTabla's suffix check returns that name without the prefix,
						// so it becomes a normal child table. continue skips the wrapper's own
						// attributes.
						ret &= this.generaArbol(listaNodos.item(i).getChildNodes(), nodoActual, elemento, gc, objMem);
						continue;
					}
					else {
						// The returned position identifies the instance just added, so repeated
						// elements with the same table name each get their own child table.
						long pos = nodoActual.addTablaHija(elemento);
						paraAtributosTabla = nodoActual.getTablaHija(elemento, pos);
						ret &= this.generaArbol(listaNodos.item(i).getChildNodes(), nodoActual.getTablaHija(elemento, pos), nombreTablaEnCurso, gc, objMem);
					}
					List<TipoDatosCampoValor> attrs = null;
					// Attributes go to the table opened by this element (the new root or the new
					// child), not to nodoActual.
					attrs = this.dameListaAtributos(listaNodos.item(i).getAttributes());
					for (int j=0; j < attrs.size(); j++) {
						if (this.esCampo(attrs.get(j).getNombreCampo(), gc)) {
							if (attrs.get(j).getNombreCampo().equalsIgnoreCase("TITULAR")) {
								// The value "Unidad Familiar" on TITULAR is stored as "CONJUNTA",
								// ignoring case in both checks.
								if (attrs.get(j).getValor().equalsIgnoreCase("Unidad Familiar")) {
									attrs.get(j).setValor("CONJUNTA");
								}
							}
							attrs.get(j).setNombreCampo(attrs.get(j).getNombreCampo().toUpperCase());
							paraAtributosTabla.establecerPartida(attrs.get(j).getNombreCampo(), attrs.get(j).getValor());
						}
						else {
							FuncionesUtiles.muestraAviso("Atributo (" + attrs.get(j) + ") de Tabla " + elemento + " no esperado, ¿posible error?");
						}
					}
					// Clearing elemento skips the field handling below for elements already
					// handled as tables.
					elemento = null;
				}
				else {
					elemento = listaNodos.item(i).getNodeName().toUpperCase();
				}
				if (elemento != null) {
					TipoDatosCampoPersistencia prop = null;
					prop = this.getCampo(listaNodos.item(i), gc);
					// An empty field name from getCampo means the element is not a configured
					// field.
					if (prop.getNombreCampo().length() > 0) {
						if (nodoActual.establecerPartida(prop.getNombreCampo(), prop.getValor())) {
							for (int j=0; j < prop.getAtributos().size(); j++) {
								if (prop.getAtributos().get(j).getNombreCampo().equalsIgnoreCase("Estado")) {
									// A non-numeric Estado value throws, the catch below reports
									// it, and the whole call returns false.
									nodoActual.establecerEstado(prop.getNombreCampo(), Integer.valueOf(prop.getAtributos().get(j).getValor()));
								}
								else {
									FuncionesUtiles.muestraAviso("Atributo (" + prop.getAtributos().get(j).getNombreCampo() + ") de entrada " + prop.getNombreCampo() + " no esperado, ¿posible error?");
								}
							}
						}
						else {
							FuncionesUtiles.muestraError("Error al establecer Partida (" + elemento + "), ¿posible error?");
						}
					}
					// Verificacion de si es tabla.
					else if (listaNodos.item(i).getChildNodes().getLength() > 0) {
						// A non-field element with children acts as a grouping element, and its
						// children are read as fields of the same table.
						ret &= this.generaArbol(listaNodos.item(i).getChildNodes(), nodoActual, nombreTablaEnCurso, gc, objMem);
					}
					// Sin hijos: se avisa si no es parte de tabla ni alias.
					else if (!this.esCachoDeTablaOalias(listaNodos.item(i).getNodeName(), listaNodos.item(i).getParentNode(), gc)) {
						FuncionesUtiles.muestraAviso(elemento + " en XML no es ni tabla ni campo, ¿posible error?");
					}
				}
			}
			return ret;
		}
		catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return false;
		}
	}


	/**
	 * Walks up the ancestors. For element X under A under B it checks table "A/X", then alias "X",
	 * then table "B/A/X", then alias "A/X", and so on. It returns false only when the top is
	 * reached.
	 */
	protected boolean esCachoDeTablaOalias(String esteNodo, Node nodo, IGestorConfiguracion gc) {
		try {
			if (nodo == null) {
				// Hemos llegado a nivel raiz sin encontrar tabla o alias
				return false;
			}
			// Primero vemos si es tabla.
			if (gc.getTabla(nodo.getNodeName() + "/" + esteNodo) != null) {
				return true;
			}
			// Ahora si es alias.
			else if (this.getHashAlias().containsKey(esteNodo.toUpperCase())) {
				return true;
			}
			// Pues buscamos padre.
			else {
				return this.esCachoDeTablaOalias(nodo.getNodeName() + "/" + esteNodo, nodo.getParentNode(), gc);
			}
		}
		catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return false;
		}
	}


	/**
	 * Resolution order: a suffix match on the current table name, then the nearest
	 * ancestor-prefixed path that is a configured table, then the element's own path. Failing all
	 * of these, the element's first child is tried with the path as prefix, and a match there is
	 * marked CASO_ESPECIAL_.
	 */
	protected String sacaTabla(String inicioParam, Node nodo, IGestorConfiguracion gc, String nombreTablaActual, boolean casoEspecial) {
		String inicio = inicioParam;
		try {
			Node padre = null;
			if (inicio != null && inicio.length() > 0) {
				inicio += "/";
			}
			else {
				inicio = "";
			}
			String valor = inicio + nodo.getNodeName();
			// Example: nombreTablaActual "RENTA/DATOS" and element "datos" match
			// case-insensitively, so the current name is returned.
			if (nombreTablaActual != null && nombreTablaActual.toUpperCase().endsWith('/' + valor.toUpperCase())) {
				return nombreTablaActual;
			}
			String tablaParaTras = valor;
			padre = nodo.getParentNode();
			while (padre != null) {
				// Ancestor names are uppercased while the element's own name keeps its case, and
				// the first configured path found ends the search.
				tablaParaTras = padre.getNodeName().toUpperCase() + '/' + tablaParaTras;
				if (gc.getTabla(tablaParaTras) != null) {
					// Ya hemos tenido la suerte de encontrar una tabla, entonces aqui termina la busqueda.
					return tablaParaTras;
				}
				else {
					padre = padre.getParentNode();
				}
			}
			padre = null;
			if (gc.getTabla(valor) != null) {
				if (casoEspecial) {
					return "CASO_ESPECIAL_" + valor;
				}
				return valor;
			}
			// Ahora habria que ver si tiene hijos para sacar acumular algo.
			else if (nodo.getChildNodes().getLength() > 0) {
				// Only the first child is examined. If it is a text node without children, the
				// result is null.
				return this.sacaTabla(inicio + valor, nodo.getFirstChild(), gc, nombreTablaActual, true);
			}
			return null;
		}
		catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return null;
		}
	}


	/**
	 * metodo protegido para crear nodo
	 * @param gc IGestorConfiguracion
	 * @param mem OrigenDatosMem
	 * @param doc Document documento donde se cuelga el nodo que se crea
	 * @param tab Tabla
	 * @param nodoPadre Node nodo sobre el que se crean los nuevos elementos de la tabla
	 * @return Node el nodo resultante
	 */
	protected Node creaNodo(final IGestorConfiguracion gc, final OrigenDatosMem mem, final Document doc, final Tabla tab, Node nodoPadre) {
		try {
			Node nodoFinal = null;
			Node nodo = null;
			// For a name like "A/B", an existing child "A" of nodoPadre is reused, matched
			// case-insensitively, or else a new one is created. "B" is appended inside it, fields
			// go into "B", and "A" is returned.
			if(tab.getTabla().contains("/")) {
				String parte1 = tab.getTabla().substring(0, tab.getTabla().indexOf("/"));
				NodeList hijos = nodoPadre.getChildNodes();
				for(int i=0;i<hijos.getLength();i++) {
					if(hijos.item(i).getNodeName().equalsIgnoreCase(parte1)) {
						nodo = hijos.item(i);
						nodoFinal = nodo;
						break;
					}
				}
				if(nodo == null) {
					nodo = doc.createElement(parte1);
					nodoFinal = nodo;
				}
				nodo = doc.createElement(tab.getTabla().substring(tab.getTabla().indexOf("/")+1));
				nodoFinal.appendChild(nodo);
			}
			else {
				nodoFinal = doc.createElement(tab.getTabla());
				nodo = nodoFinal;
			}

			RegEntrada ent = null;
			Set<String> set = tab.getRegistro().keySet();
			TablaMotorEntrada tme = null;
			Node hijo = null;
			String campo = "";
			for(Iterator<String> iterador=set.iterator();iterador.hasNext();) {
				campo = iterador.next();
				tme = tab.getRegistro().get(campo);
				// ID and IDINF are never written out.
				if(!campo.equalsIgnoreCase("ID") &&
						!campo.equalsIgnoreCase("IDINF"))
				{
					ent = gc.getEntrada(campo);
					// A field is emitted only if its value, compared through iguales using the
					// entry's data type, or its state differs from the configured initial ones. A
					// field still at both initial settings produces no element.
					if(!iguales(ent.getValorInicial(), tme.getValor().toString(), ent.getTipoDato()) ||
							ent.getEstadoInicial() != Integer.parseInt(tme.getEstado().toString())) {
						Node nodoAlias = null;
						if(gc.getRuta(campo).contains("/")) {
							String alias = gc.getRuta(campo).substring(0, gc.getRuta(campo).indexOf("/")).toUpperCase();
							NodeList hijos = nodo.getChildNodes();
							// If several children match the alias, the last one wins. If none
							// matches, a new alias element is created.
							for(int i=0;i<hijos.getLength();i++) {
								if(hijos.item(i).getNodeName().equalsIgnoreCase(alias)) {
									nodoAlias = hijos.item(i);
								}
							}
							if(nodoAlias == null)
								nodoAlias = doc.createElement(alias);
						}
						hijo = doc.createElement(campo);
						// On the top "IRPF2009" element, TITULAR is also written as an attribute
						// holding the raw stored value.
						if(campo.equalsIgnoreCase("TITULAR") && nodo.getNodeName().equalsIgnoreCase("IRPF"+EJERCICIO)) {
							Node enuevo = doc.createAttribute("TITULAR");
							enuevo.setNodeValue(tme.getValor().toString());
							nodo.getAttributes().setNamedItem(enuevo);
							enuevo = null;
						}
						// Estado is written only when the state differs, so a field changed only
						// in value carries no attribute.
						if(ent.getEstadoInicial() != Integer.parseInt(tme.getEstado().toString())) {
							((Element) hijo).setAttribute("Estado", tme.getEstado().toString());
						}
						hijo.appendChild(doc.createTextNode(tme.getValor().toString()));
						if(nodoAlias != null) {
							nodoAlias.appendChild(hijo);
							// Appending an alias element that is already a child moves it to the
							// end rather than duplicating it, as standard DOM appendChild does.
							nodo.appendChild(nodoAlias);
						}
						else {
							nodo.appendChild(hijo);
						}
						nodoAlias = null;
						hijo = null;
					}
				}
			}

			List<Tabla> tablasRelacionadas = tab.getTablasHijas();

			// Child tables are built recursively. A reused wrapper that is already under nodo is
			// moved rather than duplicated when appended again.
			for(int i=0;i<tablasRelacionadas.size();i++) {
				hijo = this.creaNodo(gc, mem, doc, tablasRelacionadas.get(i), nodo);
				nodo.appendChild(hijo);
				hijo = null;
			}
			return nodoFinal;
		}
		catch(Exception ex) {
			FuncionesUtiles.muestraError(ex);
			return null;
		}
	}

	/**
	 * metodo para grabar el hashAlias.
	 * @param hashAlias Map<String, String>
	 */
	protected void setHashAlias(Map<String, String> hashAlias) {
		// Set to a fresh map at the start of establece and back to null in its finally block.
		this.hashAlias = hashAlias;
	}

	/**
	 * devuelve el hash del alias.
	 * @return hashAlias Map<String, String>
	 */
	protected Map<String, String> getHashAlias() {
		return this.hashAlias;
	}
}
