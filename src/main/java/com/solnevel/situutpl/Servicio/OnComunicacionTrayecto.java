/*
 * Single-method callback through which a ResponseTrayecto result is passed to a listener.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseTrayecto;

public interface OnComunicacionTrayecto {
    void respuestaTrayecto(ResponseTrayecto responseTrayecto);
}
