package com.selbezo.motorreglas.Motor;

/**
 * Interfaz del motor para que las reglas ejecuten funciones.
 */
public interface IValidador {
}
