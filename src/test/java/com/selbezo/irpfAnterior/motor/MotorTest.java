/*
 * Runs Motor.main end to end on the sample declaration with rules 3 and 7, then checks the rule
 * results printed to standard output and the end of the written file against
 * PersistenciaIrpfAnteriorTest.SALIDA.
 */
package com.selbezo.irpfAnterior.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Prueba del arranque: carga, reglas en codigo y escritura.
 */
public class MotorTest {

	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Test
	public void ejecutaReglasYGraba() throws Exception {
		File salida = new File(this.carpeta.getRoot(), "salida.xml");
		PrintStream antes = System.out;
		ByteArrayOutputStream impreso = new ByteArrayOutputStream();
		System.setOut(new PrintStream(impreso, true, "UTF-8"));
		try {
			Motor.main(new String[] {"src/test/resources/irpf2009.xml", salida.getPath(), "3", "7"});
		}
		finally {
			System.setOut(antes);
		}
		// Carriage returns are dropped so the check also holds where println ends lines with \r\n.
		assertEquals("Regla 3: true\nRegla 7: true\n", impreso.toString("UTF-8").replace("\r", ""));
		// Uses endsWith because main writes with a default transformer, which puts an XML
		// declaration first.
		assertTrue(new String(Files.readAllBytes(salida.toPath()), StandardCharsets.UTF_8).endsWith(PersistenciaIrpfAnteriorTest.SALIDA));
	}
}
