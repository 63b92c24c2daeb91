/*
 * Holds an int e and a list of RastreoBus entries, with getters and setters. It does not extend
 * Response, so it has no en or msj, and its e is a separate field.
 */
package com.solnevel.situutpl.Response;

import com.solnevel.situutpl.Modelo.RastreoBus;

import java.util.List;

public class ResponseRastreoBus {

    private int e;
    private List<RastreoBus> data;

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public List<RastreoBus> getData() {
        return data;
    }

    public void setData(List<RastreoBus> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseRastreoBus{" +
                "e=" + e +
                ", data=" + data +
                '}';
    }
}
