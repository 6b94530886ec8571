package com.selbezo.irpfAnterior.motor;

import com.selbezo.Configuracion.GestorConfiguracion;
import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.OrigenDatos.IPersistencia;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;
import com.selbezo.ProcesadorReglas.ReglasEnCodigo.IReglas;
import com.selbezo.Utilidades.FuncionesUtiles;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IValidador;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Arranque del motor: carga la declaracion, ejecuta las reglas en codigo y graba el resultado.
 */
public class Motor implements IMotor, IValidador {

	/** Configuracion leida de configuracion.xml */
	private final IGestorConfiguracion gc;
	/** Tablas en memoria */
	private final OrigenDatosMem mem = new OrigenDatosMem();
	/** Paso entre XML y tablas */
	private final IPersistencia persistencia = new PersistenciaIrpfAnterior();
	/** Reglas en codigo */
	private final IReglas reglas = new Reglas();

	/**
	 * lee la configuracion y se entrega a las reglas.
	 * @throws Exception si la configuracion no se puede leer
	 */
	public Motor() throws Exception {
		// configuracion.xml is looked up next to this class's package. If it is absent, the stream
		// is null and parsing throws.
		this.gc = new GestorConfiguracion(Motor.class.getResourceAsStream("configuracion.xml"));
		// gc is set first because the rules get the motor before any rule runs.
		this.reglas.constructor(this);
	}

	public IValidador getInterfazParaEjecutarFunciones() {
		return this;
	}

	/**
	 * Motor declaracion.xml salida.xml [numRegla ...]
	 * @param args String[]
	 */
	public static void main(String[] args) {
		// Exit code 2 means bad usage; 1 means a failure while loading or running.
		if (args.length < 2) {
			System.err.println("Uso: Motor declaracion.xml salida.xml [numRegla ...]");
			System.exit(2);
		}
		try {
			Motor motor = new Motor();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]));
			if (!motor.persistencia.establece(motor.mem, motor.gc, doc)) {
				System.exit(1);
			}
			// Rule numbers come from the third argument onward and run in the order given. A
			// non-integer lands in the catch, so nothing is written.
			for (int i = 2; i < args.length; i++) {
				System.out.println("Regla " + args[i] + ": " + motor.reglas.ejecutaRegla(Integer.parseInt(args[i])));
			}
			Document salida = (Document) motor.persistencia.obtiene(motor.mem, motor.gc);
			// The output is written only after every rule has run.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(salida), new StreamResult(new File(args[1])));
		}
		catch (Exception ex) {
			FuncionesUtiles.muestraError(ex);
			System.exit(1);
		}
	}
}
