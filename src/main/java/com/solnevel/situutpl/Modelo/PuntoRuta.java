package com.solnevel.situutpl.Modelo;

/**
 * One point of a line's trace as the trazado call lists them; nothing reads it yet.
 */
public class PuntoRuta {

    private double lat;
    private double lon;
}
