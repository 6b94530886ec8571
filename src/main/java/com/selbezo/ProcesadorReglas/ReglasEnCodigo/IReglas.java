package com.selbezo.ProcesadorReglas.ReglasEnCodigo;

/**
 * Reglas escritas en codigo que el motor ejecuta por numero.
 */
public interface IReglas {

	/**
	 * recibe el motor que ejecuta las reglas; se llama antes que nada.
	 * @param refMotor Object el motor
	 */
	void constructor(Object refMotor);

	/**
	 * ejecuta una regla.
	 * @param numRegla int
	 * @return boolean resultado de la regla
	 */
	boolean ejecutaRegla(int numRegla);
}
