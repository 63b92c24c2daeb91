/*
 * Single-method callback through which a ResponseBusInformacion result is passed to a listener.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseBusInformacion;

public interface OnComunicacionBusInformacion {
    void respuestaBusInformacion(ResponseBusInformacion responseBusInformacion);
}
