/*
 * Plain mutable holder of three strings, horaIni, nhorario and turno, each with a getter and
 * setter; nothing is parsed or checked, so any text or null is kept as given, and toString quotes
 * each one.
 */
package com.solnevel.situutpl.Modelo;

public class Horario {

    private String horaIni;
    private String nhorario;
    private String turno;

    public String getHoraIni() {
        return horaIni;
    }

    public void setHoraIni(String horaIni) {
        this.horaIni = horaIni;
    }

    public String getNhorario() {
        return nhorario;
    }

    public void setNhorario(String nhorario) {
        this.nhorario = nhorario;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    @Override
    public String toString() {
        return "Horario{" +
                "horaIni='" + horaIni + '\'' +
                ", nhorario='" + nhorario + '\'' +
                ", turno='" + turno + '\'' +
                '}';
    }
}
