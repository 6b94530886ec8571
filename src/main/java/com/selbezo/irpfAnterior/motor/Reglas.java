package com.selbezo.irpfAnterior.motor;

import com.selbezo.ProcesadorReglas.ReglasEnCodigo.IReglas;
import com.selbezo.motorreglas.Motor.IMotor;
import com.selbezo.motorreglas.Motor.IValidador;

/**
 * Reglas en codigo del motor.
 */
public class Reglas implements IReglas {

	/** Interface con el motor de reglas */
	private IMotor refMotor = null;
	/** Interfaz del procesador de reglas */
	private IValidador refProcesadorReglas = null;


	/**
	 * Creamos Constructor de la clase para almacenar referencia al motor de reglas
	 */
	public void constructor(Object refMotor) {
		// This must be called before anything else, because the cast throws if the object is not
		// an IMotor.
		this.refMotor = (IMotor) refMotor;
		this.refProcesadorReglas = this.refMotor.getInterfazParaEjecutarFunciones();
	}

	/**
	 * método privado para mostrar errores.
	 * @param Funcion
	 * @param Ex
	 */
	private void mostrarError(String Funcion, Exception Ex) {
		System.out.println("Reglas::" + Funcion + " : " + Ex.toString());
	}

	/**
	 * No hay reglas en codigo; siempre se devuelve true.
     * @param numRegla
	 * @return boolean
	 */
	public boolean ejecutaRegla(int numRegla) {
		// Every rule number is accepted, including unknown ones, since there are no code rules to
		// evaluate.
		return true;
	}
}
