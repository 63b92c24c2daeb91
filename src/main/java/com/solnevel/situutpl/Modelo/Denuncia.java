package com.solnevel.situutpl.Modelo;

/**
 * A complaint about a bus, sent whole as the JSON body of the request; each field is sent under
 * its own name.
 */
public class Denuncia {

    private int idBus;
    private String cedula;
    private String nombre;
    private String telefono;
    private String correo;
    private String observacion;
    private double lat;
    private double lon;
    private String fecha;

    public Denuncia(int idBus, String cedula, String nombre, String telefono, String correo, String observacion, double lat, double lon, String fecha) {
        this.idBus = idBus;
        this.cedula = cedula;
        this.nombre = nombre;
        this.telefono = telefono;
        this.correo = correo;
        this.observacion = observacion;
        this.lat = lat;
        this.lon = lon;
        this.fecha = fecha;
    }
}
