/*
 * Checked exception for engine errors, carrying only a message.
 */
package com.selbezo.Utilidades;

/**
 * Error del motor.
 */
public class ExceptionMotor extends Exception {

	public ExceptionMotor(String mensaje) {
		super(mensaje);
	}
}
