/*
 * Body type of the rastreoBusParada call made in PresenterRastreoBusViaje: an int e plus a single
 * RastreoBusViaje rather than a list. It stands apart from Response, so it carries no en or msj.
 */
package com.solnevel.situutpl.Response;

import com.solnevel.situutpl.Modelo.RastreoBusViaje;

public class ResponseRastreoBusViaje {

    private int e;
    private RastreoBusViaje data;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public RastreoBusViaje getData() {
        return data;
    }

    public void setData(RastreoBusViaje data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseRastreoBusViaje{" +
                "e=" + e +
                ", data=" + data +
                '}';
    }
}
