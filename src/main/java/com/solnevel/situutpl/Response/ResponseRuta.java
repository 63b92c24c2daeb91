/*
 * Route list returned by consultarRutaCiudad. data is public as well as exposed through its getter
 * and setter. toString prefixes the inherited Response fields.
 */
package com.solnevel.situutpl.Response;

import com.solnevel.situutpl.Modelo.RutaAux;

import java.util.List;

public class ResponseRuta extends Response {

    public List<RutaAux> data;

    public List<RutaAux> getData() {
        return data;
    }

    public void setData(List<RutaAux> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return super.toString()+ "ResponseRuta{" +
                "data=" + data +
                '}';
    }
}
