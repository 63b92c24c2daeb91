/*
 * Retrofit interface for the calls to the bus backend: schedules, live bus positions, routes, trip
 * planning, stop lookups, reports, suggestions and a token check. Most endpoints are form-encoded
 * POSTs whose paths start with "/". Retrofit resolves those against the host of the base URL and
 * drops any path the base URL carries. checkToken uses a relative path instead, so it is appended
 * under the base URL. Each method returns a Call that nothing sends until the caller executes or
 * enqueues it.
 */
package com.solnevel.situutpl.Api;

import com.solnevel.situutpl.Modelo.Denuncia;
import com.solnevel.situutpl.Modelo.PuntoRuta;
import com.solnevel.situutpl.Response.ResponseBusInformacion;
import com.solnevel.situutpl.Response.ResponseDenuncia;
import com.solnevel.situutpl.Response.ResponseEstacion;
import com.solnevel.situutpl.Response.ResponseHorario;
import com.solnevel.situutpl.Response.ResponseMapboxToken;
import com.solnevel.situutpl.Response.ResponseProximoBus;
import com.solnevel.situutpl.Response.ResponseRastreoBus;
import com.solnevel.situutpl.Response.ResponseRastreoBusViaje;
import com.solnevel.situutpl.Response.ResponseRuta;
import com.solnevel.situutpl.Response.ResponseSugerencia;
import com.solnevel.situutpl.Response.ResponseTrayecto;
import com.solnevel.situutpl.Response.ResponseViaje;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UtplApi {

    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.itinerarioss/itinerariosRuta")
    Call<ResponseHorario> consultarHorariosRuta(@Field("idRuta") int idRuta);


    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.ultimodatoskps/posicion")
    Call<ResponseRastreoBus> rastreoBus(@Field("idRuta") int idRuta);

    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.rutas/rutasEmpresaTrazado")
    Call<ResponseRuta> consultarRutaCiudad(@Field("idEmpresa") int idEmpresa);

    /**
     * Several parameter names differ from the field names they are sent as: idRutaIni goes out as
     * "idRuta" and idParadaIni as "idPaIni". All arguments are ints or doubles, so swapping two of
     * them still compiles but sends wrong values.
     */
    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.planificacionViaje/viaje2")
    Call<ResponseViaje> consultarViaje(@Field("idRuta") int idRutaIni,
                                       @Field("idRutaFin") int idRutaFin,
                                       @Field("idPaIni") int idParadaIni,
                                       @Field("idPaFin") int idParadaFin,
                                       @Field("latIni") double latitudIni,
                                       @Field("lonIni") double longitudIni,
                                       @Field("latFin") double latitudFin,
                                       @Field("lonFin") double longitudFin);

    /**
     * Not form-encoded: the Denuncia object becomes the whole request body, serialized by the
     * converter the Retrofit instance was built with.
     */
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.historic.denuncias/registrar")
    Call<ResponseDenuncia> denunciarBus(@Body Denuncia body);

    /**
     * The nombres parameter is sent as the field "nombre". The four string values go out as typed,
     * and a null argument leaves its field out of the form.
     */
    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.historic.comentariosiu/registrar")
    Call<ResponseSugerencia> enviarSugerencia(@Field("idCiudad") int idCiudad,
                                              @Field("idAplicativo") int idAplicativo,
                                              @Field("nombre") String nombres,
                                              @Field("telefono") String telefono,
                                              @Field("correo") String correo,
                                              @Field("sugerencia") String sugerencia);

    /**
     * Relative path with the token as the access_token query value. It only reaches the right
     * service when called through a Retrofit instance whose base URL points there.
     */
    @GET("tokens/v2")
    Call<ResponseMapboxToken> checkToken(@Query("access_token") String token);


    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.estacionrutas/listar")
    Call<ResponseEstacion> consultarParadasRuta(@Field("idRuta") int idRuta);

    /**
     * The coordinates and rango are sent as plain form values. How rango limits the search is
     * decided by the server.
     */
    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.estaciones/estacionRangoEmpresa")
    Call<ResponseEstacion> consultarParadasCercanas(@Field("idEmpresa") int idEmpresa,
                                                    @Field("latitud") double latitud,
                                                    @Field("longitud") double longitud,
                                                    @Field("rango") int rango);

    /**
     * The idCiudad parameter is sent under the field name "idEmpresa". distIni and distFin go out
     * as whole numbers next to the start and end coordinates.
     */
    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.planificacionViaje/trajectosEmpresa")
    Call<ResponseTrayecto> consultarTrayectos(@Field("idEmpresa") int idCiudad,
                                              @Field("latIni") double latitudIni,
                                              @Field("lonIni") double longitudIni,
                                              @Field("latFin") double latitudFin,
                                              @Field("lonFin") double longitudFin,
                                              @Field("distIni") int distIni,
                                              @Field("distFin") int distFin);

    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.ultimodatoskps/vehiculoEstacionRut")
    Call<ResponseRastreoBusViaje> rastreoBusParada(@Field("idEstacion") int idEstacion,
                                                   @Field("idRuta") int idRuta);

    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.ultimodatoskps/proximoVehiculo")
    Call<ResponseProximoBus> consultarProximoBus(@Field("idEstacion") int idEstacion);

    /**
     * Unlike the other calls, this one returns a bare list of points rather than a wrapping
     * response object.
     */
    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.linearutas/trazado")
    Call<List<PuntoRuta>> consultarPuntosRuta(@Field("idRuta") int idRuta);


    /**
     * esPlaca is sent as the text "true" or "false" next to valor.
     */
    @FormUrlEncoded
    @POST("/kbusrest/webresources/com.solnevel.kbus.rest.entities.logic.vehiculos/informacionEmpresa")
    Call<ResponseBusInformacion> consultarBusInformacion(@Field("idEmpresa") int idEmpresa,
                                                         @Field("valor") String valor,
                                                         @Field("esPlaca") boolean esPlaca);
}
