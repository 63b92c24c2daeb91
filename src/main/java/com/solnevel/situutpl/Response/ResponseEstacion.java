package com.solnevel.situutpl.Response;

import com.solnevel.situutpl.Modelo.Estacion;

import java.util.List;

/**
 * Reply listing stops, used both for a route's stops and for the stops near a point.
 */
public class ResponseEstacion extends Response {

    private List<Estacion> data;

    public List<Estacion> getData() {
        return data;
    }
}
