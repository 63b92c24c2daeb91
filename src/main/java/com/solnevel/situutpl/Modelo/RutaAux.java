package com.solnevel.situutpl.Modelo;

import java.util.List;

/**
 * A line of the company as the line list gives it: the route's data plus its trace, its stops and
 * its sub-routes.
 */
public class RutaAux extends Ruta {

    private List<PuntoRutaAux> trazado;
    private List<Estacion> paradas;
    private List<SubRuta> subRutas;

    public List<PuntoRutaAux> getTrazado() {
        return trazado;
    }

    public List<Estacion> getParadas() {
        return paradas;
    }

    public List<SubRuta> getSubRutas() {
        return subRutas;
    }
}
