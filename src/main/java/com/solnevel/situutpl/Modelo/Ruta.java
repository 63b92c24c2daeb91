package com.solnevel.situutpl.Modelo;

/**
 * A bus route: name, short code, colour as #RRGGBB and direction (0 circuit, 1 going, 2 return,
 * anything else a plain line).
 */
public class Ruta {

    private int idRuta;
    private String ruta;
    private String codigo;
    private String color;
    private int sentido;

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
}
