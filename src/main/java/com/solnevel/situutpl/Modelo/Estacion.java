/*
 * A read-only holder: it has no constructor or setters, so its four fields can only be read back
 * through the getters.
 */
package com.solnevel.situutpl.Modelo;

/**
 * A bus stop with its name and position.
 */
public class Estacion {

    private int idEstacion;
    private String estacion;
    private double latitud;
    private double longitud;

    public int getIdEstacion() {
        return idEstacion;
    }

    public String getEstacion() {
        return estacion;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }
}
