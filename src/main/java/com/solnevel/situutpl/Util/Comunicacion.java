/*
 * Holds shared connection settings as static fields: server base addresses plus relative endpoint
 * paths for the network calls. Most entries are compile-time constants. urlServer and
 * urlServerDireccion are mutable, and url and urlServerDireccion are read from JVM system
 * properties once, when the class is first loaded, with built-in defaults.
 */
package com.solnevel.situutpl.Util;

public class Comunicacion {

    /**
     * No trailing slash here, while every relative path below begins with '/', so plain
     * concatenation yields exactly one separator.
     */
    public static final String BASE_URL_PROD = "http://siurest.transit.example:8080";

    public static final String RUTAS_CIUDAD_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.rutas/rutasEmpresaTrazado";

    public static final String GRAFICAR_RUTA_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.linearutas/trazado";

    /**
     * Compile-time int constant: its value is inlined into every class that references it, so
     * changing it requires recompiling those classes.
     */
    public static final int ID_EMPRESA = 45;

    /**
     * Evaluated once during class initialisation, so setting situ.mapbox.url after Comunicacion is
     * first loaded has no effect; the default ends with '/'.
     */
    public static final String url = System.getProperty("situ.mapbox.url", "https://api.mapbox.com/");

    public static final String BUS_INFORMACION_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.vehiculos/informacionEmpresa";

    public static final String BUS_PROXIMO_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.ultimodatoskps/proximoVehiculo";

    public static final String BUS_RASTREO =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.ultimodatoskps/posicion";

    public static final String ESTACIONES_CERCANAS_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.estaciones/estacionRangoEmpresa";

    public static final String ESTACIONES_RUTA_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.estacionrutas/listar";

    public static final String HORARIOS_RUTA_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.itinerarioss/itinerariosRuta";

    public static final String SUGERENCIA_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.historic.comentariosiu/registrar";
    public static final String DENUNCIA_URL_POST_PROD_DEP =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.historic.denuncias/registrar";

    /**
     * Not final, so any code may reassign it at runtime; unlike BASE_URL_PROD it ends with '/'.
     */
    public static  String urlServer = "http://203.0.113.10/";
    /**
     * Also non-final, and read from the situ.address.url system property only once during class
     * loading, falling back to the built-in address.
     */
    public static  String urlServerDireccion = System.getProperty("situ.address.url", "http://research.transit.example:3000/");

    public static final String BUS_RASTREO_PARADA =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.ultimodatoskps/vehiculoEstacionRut";



    public static final String TRAYECTOS_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.planificacionViaje/trajectosEmpresa";

    public static final String VIAJE_URL_POST_PROD =
            "/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.planificacionViaje/viaje2";


}
