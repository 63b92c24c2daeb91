/*
 * Groups two Retrofit service interfaces for address lookups. One asks for the street intersection
 * at a latitude and longitude, with a username sent as a query value. The other fetches nearby
 * request data for a coordinate and a city id.
 */
package com.solnevel.situutpl.Api;

import com.solnevel.situutpl.Modelo.DatosDireccion;
import com.solnevel.situutpl.Modelo.DatosDireccionSolicitud;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class ApiDirecciones {

    public interface Direcciones {
        @GET("intersection-street")
        Call<DatosDireccion> obtenerDireccion(@Query("lat") double latitud,
                                              @Query("lng") double longitud,
                                              @Query("username") String username);
    }

    public interface DatosDireccionesCercanas {
        /**
         * All three arguments go into the URL path rather than the query string, so their order in
         * the path template must match the server route.
         */
        @GET("datos-solicitud/{latitud}/{longitud}/{idCiudad}")
        Call<List<DatosDireccionSolicitud>> obtenerDireccionesCercanas(@Path("latitud") double latitud,
                                                                       @Path("longitud") double longitud,
                                                                       @Path("idCiudad") int idCiudad);
    }

}
