/*
 * Answer of consultarViaje carrying a list of Direccion entries, with getter and setter. toString
 * prints the inherited Response fields before data.
 */
package com.solnevel.situutpl.Response;

import com.solnevel.situutpl.Modelo.Direccion;

import java.util.List;

public class ResponseViaje extends Response {

    private List<Direccion> data;

    public List<Direccion> getData() {
        return data;
    }

    public void setData(List<Direccion> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return super.toString()+ "ResponseViaje{" +
                "data=" + data +
                '}';
    }

}
