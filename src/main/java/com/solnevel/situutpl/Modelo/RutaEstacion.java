package com.solnevel.situutpl.Modelo;

import java.util.List;

/**
 * A route that passes by a stop with the vehicles coming to it (sentido -1 is a plain line).
 */
public class RutaEstacion {

    private String ruta;
    private String color;
    private int sentido;
    private List<Bus> vehiculo;
    /**
     * Seconds until the first vehicle, set by the screens to sort routes by time; transient, so it
     * is never read from or sent to the server.
     */
    private transient int tiempoFirstBus;

    public String getRuta() {
        return ruta;
    }

    public String getColor() {
        return color;
    }

    public int getSentido() {
        return sentido;
    }

    public List<Bus> getVehiculo() {
        return vehiculo;
    }

    public void setVehiculo(List<Bus> vehiculo) {
        this.vehiculo = vehiculo;
    }

    public int getTiempoFirstBus() {
        return tiempoFirstBus;
    }

    public void setTiempoFirstBus(int tiempoFirstBus) {
        this.tiempoFirstBus = tiempoFirstBus;
    }
}
