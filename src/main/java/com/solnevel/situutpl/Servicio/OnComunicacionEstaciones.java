/*
 * Single-method callback through which a ResponseEstacion result is passed to a listener.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseEstacion;

public interface OnComunicacionEstaciones {
    void respuestaEstaciones(ResponseEstacion responseEstacion);
}
