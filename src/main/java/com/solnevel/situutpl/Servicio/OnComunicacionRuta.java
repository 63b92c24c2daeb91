/*
 * Callback with two outcomes: respuestaRuta receives a ResponseRuta, while onError receives only a
 * message string.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseRuta;

public interface OnComunicacionRuta {
    void respuestaRuta(ResponseRuta responseRuta);

    void onError(String msn);
}
