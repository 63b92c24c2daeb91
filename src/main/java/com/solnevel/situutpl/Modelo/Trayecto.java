/*
 * Mutable holder pairing two Ruta values, two Estacion values and three int times whose unit is
 * not fixed here. Every field has a getter and setter and none is checked, so null stops or routes
 * and negative times are kept as given.
 */
package com.solnevel.situutpl.Modelo;

public class Trayecto {
    private Ruta ruta;
    private Ruta rutaFin;
    private Estacion paradaIni;
    /**
     * Capitalized unlike its siblings, so its setter assigns it without this and toString labels
     * it ParadaFin, while the accessors are still getParadaFin and setParadaFin.
     */
    private Estacion ParadaFin;
    private int tViaje;
    private int tProximaParada;
    private int tProximoVehiculo;

    public Ruta getRuta() {
        return ruta;
    }

    public void setRuta(Ruta ruta) {
        this.ruta = ruta;
    }

    public Ruta getRutaFin() {
        return rutaFin;
    }

    public void setRutaFin(Ruta rutaFin) {
        this.rutaFin = rutaFin;
    }

    public Estacion getParadaIni() {
        return paradaIni;
    }

    public void setParadaIni(Estacion paradaIni) {
        this.paradaIni = paradaIni;
    }

    public Estacion getParadaFin() {
        return ParadaFin;
    }

    public void setParadaFin(Estacion paradaFin) {
        ParadaFin = paradaFin;
    }

    public int gettViaje() {
        return tViaje;
    }

    public void settViaje(int tViaje) {
        this.tViaje = tViaje;
    }

    public int gettProximaParada() {
        return tProximaParada;
    }

    public void settProximaParada(int tProximaParada) {
        this.tProximaParada = tProximaParada;
    }

    public int gettProximoVehiculo() {
        return tProximoVehiculo;
    }

    public void settProximoVehiculo(int tProximoVehiculo) {
        this.tProximoVehiculo = tProximoVehiculo;
    }

    /**
     * Nested Ruta and Estacion values print through their own toString, and null ones print as
     * null.
     */
    @Override
    public String toString() {
        return "Trayecto{" +
                "ruta=" + ruta +
                ", rutaFin=" + rutaFin +
                ", paradaIni=" + paradaIni +
                ", ParadaFin=" + ParadaFin +
                ", tViaje=" + tViaje +
                ", tProximaParada=" + tProximaParada +
                ", tProximoVehiculo=" + tProximoVehiculo +
                '}';
    }
}
