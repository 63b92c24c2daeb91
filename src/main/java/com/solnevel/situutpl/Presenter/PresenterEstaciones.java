/*
 * Queries UtplApi.consultarParadasCercanas with a route id, two doubles and a distance, and passes
 * the result to an OnComunicacionEstaciones listener. listaParadas enqueues the call and returns
 * immediately. Once the reply or failure arrives, respuestaEstaciones runs once, with a
 * ResponseEstacion or with null.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseEstacion;
import com.solnevel.situutpl.Servicio.OnComunicacionEstaciones;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterEstaciones extends Presenter {
    private OnComunicacionEstaciones onComunicacionEstaciones;

    public PresenterEstaciones(OnComunicacionEstaciones onComunicacionEstaciones) {
        this.onComunicacionEstaciones = onComunicacionEstaciones;
    }

    /**
     * All four arguments go to the request unchanged; no range check is made here on le, lo or
     * distancia.
     */
    public void listaParadas(int idRuta, double le, double lo, int distancia) {
        Call<ResponseEstacion> responseEstacionCall = retrofit.create(UtplApi.class).consultarParadasCercanas(idRuta, le, lo, distancia);
        responseEstacionCall.enqueue(new Callback<ResponseEstacion>() {
            @Override
            public void onResponse(@NonNull Call<ResponseEstacion> call, @NonNull Response<ResponseEstacion> response) {
                ResponseEstacion responseEstacion = response.body();
                // Only a non-null body with code 200 reaches the listener as data; anything else
                // gives the listener null.
                if (responseEstacion != null && response.code() == 200) {
                    onComunicacionEstaciones.respuestaEstaciones(responseEstacion);
                } else {
                    onComunicacionEstaciones.respuestaEstaciones(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseEstacion> call, @NonNull Throwable t) {
                onComunicacionEstaciones.respuestaEstaciones(null);
            }
        });
    }
}
