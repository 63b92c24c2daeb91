package com.solnevel.situutpl.Modelo;

import java.util.List;

/**
 * A line of the company as the line list gives it: the route's data plus its trace, its stops and
 * its sub-routes.
 */
public class RutaAux {

    private int idRuta;
    private String ruta;
    private String codigo;
    private String color;
    private int sentido;
    private List<PuntoRutaAux> trazado;
    private List<Estacion> paradas;
    private List<SubRuta> subRutas;

    public int getIdRuta() {
        return idRuta;
    }

    public String getRuta() {
        return ruta;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getColor() {
        return color;
    }

    public int getSentido() {
        return sentido;
    }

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
