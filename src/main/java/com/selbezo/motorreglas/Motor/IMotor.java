package com.selbezo.motorreglas.Motor;

/**
 * Motor de reglas.
 */
public interface IMotor {

	/**
	 * interfaz con la que las reglas ejecutan funciones del motor.
	 * @return IValidador
	 */
	IValidador getInterfazParaEjecutarFunciones();
}
