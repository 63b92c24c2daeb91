package com.solnevel.situutpl.Modelo;

/**
 * Answer of the address server for a coordinate: the two streets of the nearest intersection;
 * either may be null when the server names only one.
 */
public class DatosDireccion {

    private String st1;
    private String st2;

    public String getSt1() {
        return st1;
    }

    public String getSt2() {
        return st2;
    }
}
