package com.solnevel.situutpl.Modelo;

/**
 * The next vehicle of a route coming to a stop: seconds until it arrives (0 when unknown), its
 * position (0, 0 when unknown) and its registry number.
 */
public class RastreoBusViaje {

    private int tiempo;
    private double latitud;
    private double longitud;
    private String registro;

    public int getTiempo() {
        return tiempo;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getRegistro() {
        return registro;
    }
}
