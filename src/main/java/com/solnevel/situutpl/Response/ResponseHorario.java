package com.solnevel.situutpl.Response;

import com.solnevel.situutpl.Modelo.Horario;

import java.util.List;

/**
 * Reply listing a route's timetable; data is null when the route has none.
 */
public class ResponseHorario extends Response {

    private List<Horario> data;

    public List<Horario> getData() {
        return data;
    }
}
