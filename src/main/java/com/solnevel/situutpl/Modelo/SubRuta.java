package com.solnevel.situutpl.Modelo;

/**
 * A branch of a line, listed under it by name and code.
 */
public class SubRuta {

    private String ruta;
    private String codigo;

    public String getRuta() {
        return ruta;
    }

    public String getCodigo() {
        return codigo;
    }
}
