/*
 * Single-method callback handing a ResponseHorario to a listener through respuetaHorario.
 */
package com.solnevel.situutpl.Servicio;

import com.solnevel.situutpl.Response.ResponseHorario;

public interface OnComunicacionHorario {
    void respuetaHorario(ResponseHorario responseHorario);
}
