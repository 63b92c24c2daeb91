/*
 * Callback handing a ResponseEstacion to listeners via respuestaParadaRuta, separate from
 * OnComunicacionEstaciones.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseEstacion;

public interface OnComunicacionParadaRuta {
    void respuestaParadaRuta(ResponseEstacion responseEstacion);
}
