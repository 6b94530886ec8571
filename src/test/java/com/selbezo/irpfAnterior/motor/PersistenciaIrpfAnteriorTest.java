/*
 * Tests loading the sample declaration into in-memory rows with PersistenciaIrpfAnterior.establece
 * and writing them back with obtiene. Each test loads through carga, then reads the rows directly
 * or compares the serialized text.
 */
package com.selbezo.irpfAnterior.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selbezo.Configuracion.GestorConfiguracion;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.OrigenDatos.mem.Tabla;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Pruebas de la carga (establece) y la escritura (obtiene) de la declaracion.
 */
public class PersistenciaIrpfAnteriorTest {

	/**
	 * Expected output of the sample: the root also carries TITULAR as an attribute, RENDIMIENTOS
	 * keeps its Estado attribute, and the second HIJO has no ANONACIMIENTO, the entry
	 * cargaLaDeclaracion expects at 0.
	 */
	static final String SALIDA = "<IRPF2009 TITULAR=\"CONJUNTA\"><TITULAR>CONJUNTA</TITULAR><DECLARANTE><NIF>12345678Z</NIF></DECLARANTE>"
			+ "<RENDIMIENTOS Estado=\"2\">1500.50</RENDIMIENTOS><HIJOS><HIJO><NIFHIJO>1A</NIFHIJO><ANONACIMIENTO>2001</ANONACIMIENTO></HIJO>"
			+ "<HIJO><NIFHIJO>2B</NIFHIJO></HIJO></HIJOS></IRPF2009>";

	private final PersistenciaIrpfAnterior persistencia = new PersistenciaIrpfAnterior();
	/**
	 * JUnit makes a new instance for each test, so mem starts with no root and gc is read afresh
	 * in prepara.
	 */
	private final OrigenDatosMem mem = new OrigenDatosMem();
	private GestorConfiguracion gc;
	private String ejemplo;

	@Before
	public void prepara() throws Exception {
		this.gc = new GestorConfiguracion(Motor.class.getResourceAsStream("configuracion.xml"));
		this.ejemplo = new String(Files.readAllBytes(Paths.get("src/test/resources/irpf2009.xml")), StandardCharsets.UTF_8);
	}

	/**
	 * Parses the text as UTF-8 bytes and returns whatever establece reports.
	 */
	private boolean carga(String xml) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return this.persistencia.establece(this.mem, this.gc, doc);
	}

	private String escribe() throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		// Without this the transformer prefixes an XML declaration, and the exact comparison with
		// SALIDA would fail.
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter texto = new StringWriter();
		t.transform(new DOMSource((Document) this.persistencia.obtiene(this.mem, this.gc)), new StreamResult(texto));
		return texto.toString();
	}

	/**
	 * Throws NullPointerException when the row has no such entry, because get then returns null.
	 */
	private static String valor(Tabla tabla, String entrada) {
		return tabla.getRegistro().get(entrada).getValor();
	}

	@Test
	public void cargaLaDeclaracion() throws Exception {
		assertTrue(this.carga(this.ejemplo));
		Tabla raiz = this.mem.getRaiz();
		assertEquals("IRPF2009", raiz.getTabla());
		assertEquals("CONJUNTA", valor(raiz, "TITULAR"));
		assertEquals("12345678Z", valor(raiz, "NIF"));
		assertEquals("1500.50", valor(raiz, "RENDIMIENTOS"));
		assertEquals(Integer.valueOf(2), raiz.getRegistro().get("RENDIMIENTOS").getEstado());
		assertEquals(2, raiz.getTablasHijas().size());
		Tabla hijo1 = raiz.getTablasHijas().get(0);
		Tabla hijo2 = raiz.getTablasHijas().get(1);
		// Child rows are named by their path from the root, and both HIJO rows sit in the root's
		// list.
		assertEquals("HIJOS/HIJO", hijo2.getTabla());
		assertEquals("1A", valor(hijo1, "NIFHIJO"));
		assertEquals("2001", valor(hijo1, "ANONACIMIENTO"));
		assertEquals("2B", valor(hijo2, "NIFHIJO"));
		assertEquals("0", valor(hijo2, "ANONACIMIENTO"));
	}

	@Test
	public void estadoNoNumericoDejaRaizVacia() throws Exception {
		PrintStream antes = System.err;
		ByteArrayOutputStream errores = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errores, true, "UTF-8"));
		try {
			assertFalse(this.carga(this.ejemplo.replace("Estado=\"2\"", "Estado=\"x\"")));
		}
		finally {
			System.setErr(antes);
		}
		assertTrue(errores.toString("UTF-8").contains("ERROR: "));
		// After the failure the root row still exists, with NIF empty and no children, so the test
		// expects loading to stop before those parts are filled.
		assertEquals("IRPF2009", this.mem.getRaiz().getTabla());
		assertEquals("", valor(this.mem.getRaiz(), "NIF"));
		assertTrue(this.mem.getRaiz().getTablasHijas().isEmpty());
	}

	@Test
	public void escribeSoloLoCambiado() throws Exception {
		this.carga(this.ejemplo);
		assertEquals(SALIDA, this.escribe());
	}

	@Test
	public void numericoIgualAlInicialNoSeEscribe() throws Exception {
		// Expects RENDIMIENTOS to be left out when it is written as 0.00 with no Estado.
		// Persistencia.iguales compares NUMERICO values with BigDecimal.compareTo, so 0.00 and 0
		// count as equal where String.equals would not.
		this.carga(this.ejemplo.replace("<RENDIMIENTOS Estado=\"2\">1500.50", "<RENDIMIENTOS>0.00"));
		assertFalse(this.escribe().contains("RENDIMIENTOS"));
	}
}
