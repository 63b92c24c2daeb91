/*
 * Single-method callback through which a ResponseViaje result is passed to a listener.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseViaje;

public interface OnComunicacionViaje {
    void respuetaViaje(ResponseViaje responseViaje);
}
