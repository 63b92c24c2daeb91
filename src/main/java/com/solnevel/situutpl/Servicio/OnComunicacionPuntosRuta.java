/*
 * Callback that receives a plain list of PuntoRuta objects rather than a response wrapper.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Modelo.PuntoRuta;

import java.util.List;

public interface OnComunicacionPuntosRuta {
    void respuestaPuntosRuta(List<PuntoRuta> puntoRutas);
}
