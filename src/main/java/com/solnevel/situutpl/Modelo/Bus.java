package com.solnevel.situutpl.Modelo;

/**
 * A vehicle on its way to a stop, as the server lists it: registry number, seconds until it
 * arrives and metres still to go (0 when the server does not know the distance).
 */
public class Bus {

    private String registro;
    private int tiempo;
    private int distancia;

    public String getRegistro() {
        return registro;
    }

    public int getTiempo() {
        return tiempo;
    }

    public int getDistancia() {
        return distancia;
    }
}
