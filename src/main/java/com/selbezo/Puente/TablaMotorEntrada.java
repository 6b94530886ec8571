package com.selbezo.Puente;

/**
 * Valor y estado de una entrada en una fila del motor.
 */
public class TablaMotorEntrada {

	/**
	 * Mutable holder. The row's map keeps this same object and updates it in place.
	 */
	private String valor;
	private Integer estado;

	public TablaMotorEntrada(String valor, Integer estado) {
		this.valor = valor;
		this.estado = estado;
	}

	public String getValor() {
		return this.valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public Integer getEstado() {
		return this.estado;
	}

	public void setEstado(Integer estado) {
		this.estado = estado;
	}
}
