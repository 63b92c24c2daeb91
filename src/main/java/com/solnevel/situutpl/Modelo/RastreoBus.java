package com.solnevel.situutpl.Modelo;

/**
 * Last known position of a vehicle of a line, with its registry number.
 */
public class RastreoBus {

    private double lat;
    private double lon;
    private String reg;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getReg() {
        return reg;
    }
}
