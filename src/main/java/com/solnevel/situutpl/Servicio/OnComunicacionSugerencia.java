/*
 * Single-method callback through which a ResponseSugerencia result is passed to a listener.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseSugerencia;

public interface OnComunicacionSugerencia {
    void respuestaSugerencia(ResponseSugerencia responseSugerencia);
}
