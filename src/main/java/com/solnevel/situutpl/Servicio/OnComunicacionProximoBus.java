/*
 * Single-method callback through which a ResponseProximoBus result is passed to a listener.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseProximoBus;

public interface OnComunicacionProximoBus {
    void respuestaProximoBus(ResponseProximoBus responseProximoBus);
}
