/*
 * Single-method callback through which a ResponseRastreoBus result is passed to a listener.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseRastreoBus;

public interface OnComunicacionRatreoBus {
    void respuestaRastreoBus(ResponseRastreoBus responseRastreoBus);
}
