/*
 * Read-mostly holder of start and end coordinates, int distance and time values, a Bus, a Ruta, a
 * list of PuntoRutaAux and a list of Estacion. Only distancia and tCaminando have setters; the
 * other fields have getters but are never assigned in this class, so they stay at 0, 0.0 or null
 * unless set from outside it.
 */
package com.solnevel.situutpl.Modelo;

import java.util.List;

public class Direccion {
    /**
     * Three int codes, 1 to 3; because they are static and final, a Gson configured like
     * Presenter's, which excludes such fields, leaves them out.
     */
    public final static int A_PIE = 1;
    public final static int EN_BUS = 2;
    public final static int CAMBIO_LINEA = 3;

    private int tt;
    private double latIni;
    private double lonIni;
    private double latFin;
    private double lonFin;
    private int distancia;
    private int tCaminando;
    private int ev;
    protected Bus vehiculo;
    private Ruta ruta;
    private List<PuntoRutaAux> trazadoRuta;
    private List<Estacion> paradas;

    public int getTt() {
        return tt;
    }

    public double getLatIni() {
        return latIni;
    }

    public double getLonIni() {
        return lonIni;
    }

    public double getLatFin() {
        return latFin;
    }

    public double getLonFin() {
        return lonFin;
    }

    public int getDistancia() {
        return distancia;
    }

    public int gettCaminando() {
        return tCaminando;
    }

    public int getEv() {
        return ev;
    }

    public Bus getVehiculo() {
        return vehiculo;
    }

    public Ruta getRuta() {
        return ruta;
    }

    public List<PuntoRutaAux> getTrazadoRuta() {
        return trazadoRuta;
    }

    public List<Estacion> getParadas() {
        return paradas;
    }

    public void setDistancia(int distancia) {
        this.distancia = distancia;
    }

    public void settCaminando(int tCaminando) {
        this.tCaminando = tCaminando;
    }

    /**
     * Concatenation calls toString on vehiculo, ruta and every list element, so the output grows
     * with the lists' size, and null references print as null.
     */
    @Override
    public String toString() {
        return "Direccion{" +
                "tt=" + tt +
                ", latIni=" + latIni +
                ", lonIni=" + lonIni +
                ", latFin=" + latFin +
                ", lonFin=" + lonFin +
                ", distancia=" + distancia +
                ", tCaminando=" + tCaminando +
                ", ev=" + ev +
                ", vehiculo=" + vehiculo +
                ", ruta=" + ruta +
                ", trazadoRuta=" + trazadoRuta +
                ", paradas=" + paradas +
                '}';
    }
}
