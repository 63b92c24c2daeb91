/*
 * Single-method callback through which a ResponseRastreoBusViaje result is passed to a listener.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseRastreoBusViaje;

public interface OnComunicacionRastreoBusViaje {
    void respuestaRastreoBusViaje(ResponseRastreoBusViaje responseRastreoBusViaje);
}
