/*
 * Single-method callback through which a ResponseDenuncia result is passed to a listener.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseDenuncia;

public interface OnComunicacionDenuncia {
    void respuestaDenuncia(ResponseDenuncia responseDenuncia);
}
