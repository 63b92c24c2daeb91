package com.solnevel.situutpl.Modelo;

/**
 * One point of a route's trace, drawn in order to make the line on the map.
 */
public class PuntoRutaAux {

    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
