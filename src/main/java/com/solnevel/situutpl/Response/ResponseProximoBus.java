/*
 * Adds a list of RutaEstacion entries to the Response fields. data is package-private, so classes
 * in this package can also read it directly. toString prints only data.
 */
package com.solnevel.situutpl.Response;

import com.solnevel.situutpl.Modelo.RutaEstacion;

import java.util.List;

public class ResponseProximoBus extends Response {

    List<RutaEstacion> data;

    public List<RutaEstacion> getData() {
        return data;
    }

    public void setData(List<RutaEstacion> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResponseProximoBus{" +
                "data=" + data +
                '}';
    }
}
