package com.solnevel.situutpl.Modelo;

/**
 * Details of one vehicle of the company, found by plate or by registry number.
 */
public class BusInformacion {

    private int idVehiculo;
    private String propietario;
    private String placa;
    private String reg_municipal;

    public int getIdVehiculo() {
        return idVehiculo;
    }

    public String getPropietario() {
        return propietario;
    }

    public String getPlaca() {
        return placa;
    }

    public String getReg_municipal() {
        return reg_municipal;
    }
}
