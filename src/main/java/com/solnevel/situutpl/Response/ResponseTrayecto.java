/*
 * Page of Trayecto entries returned by consultarTrayectos. It has a getter but no setter, so no
 * method here assigns data.
 */
package com.solnevel.situutpl.Response;

import com.solnevel.situutpl.Modelo.Trayecto;

import java.util.List;

public class ResponseTrayecto extends Response {
    private List<Trayecto> data;

    public List<Trayecto> getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString()+"ResponseTrayecto{" +
                "data=" + data +
                '}';
    }
}
