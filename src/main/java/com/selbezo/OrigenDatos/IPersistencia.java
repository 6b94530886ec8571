package com.selbezo.OrigenDatos;

import com.selbezo.Configuracion.IGestorConfiguracion;
import com.selbezo.OrigenDatos.mem.OrigenDatosMem;

/**
 * Paso de datos entre un origen externo y las tablas en memoria del motor.
 */
public interface IPersistencia {

	/**
	 * vuelca los datos externos sobre las tablas en memoria.
	 * @param objMem OrigenDatosMem
	 * @param gc IGestorConfiguracion
	 * @param datos Object
	 * @return boolean true si se pudo volcar
	 */
	boolean establece(OrigenDatosMem objMem, IGestorConfiguracion gc, Object datos);

	/**
	 * saca las tablas en memoria al formato externo.
	 * @param objMem OrigenDatosMem
	 * @param gc IGestorConfiguracion
	 * @return Object los datos, o null si no se pudo
	 */
	Object obtiene(OrigenDatosMem objMem, IGestorConfiguracion gc);
}
