/*
 * Loads the stops of one route through UtplApi.consultarParadasRuta and reports them to an
 * OnComunicacionParadaRuta listener. listaParadaRuta enqueues the request and returns at once,
 * after which respuestaParadaRuta runs once. It gets the ResponseEstacion on a 200 reply with a
 * body, null on other replies, and a placeholder object after a failed call.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseEstacion;
import com.solnevel.situutpl.Servicio.OnComunicacionParadaRuta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterParadaRuta extends Presenter {
    private OnComunicacionParadaRuta onComunicacionParadaRuta;

    public PresenterParadaRuta(OnComunicacionParadaRuta onComunicacionParadaRuta) {
        this.onComunicacionParadaRuta = onComunicacionParadaRuta;
    }

    public void listaParadaRuta(int idRuta) {
        Call<ResponseEstacion> responseEstacionCall = retrofit.create(UtplApi.class).consultarParadasRuta(idRuta);
        responseEstacionCall.enqueue(new Callback<ResponseEstacion>() {
            @Override
            public void onResponse(@NonNull Call<ResponseEstacion> call, @NonNull Response<ResponseEstacion> response) {
                ResponseEstacion responseEstacion = response.body();
                // A null body or a non-200 reply gives null.
                if (responseEstacion != null) {
                    if (response.code() == 200) {
                        onComunicacionParadaRuta.respuestaParadaRuta(responseEstacion);
                    } else {
                        onComunicacionParadaRuta.respuestaParadaRuta(null);
                    }
                } else {
                    onComunicacionParadaRuta.respuestaParadaRuta(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseEstacion> call, @NonNull Throwable t) {
                // Unlike the reply paths, a failure yields a new ResponseEstacion whose e is 5
                // instead of null, so the listener can tell a failed call apart from a null body
                // or a non-200 reply.
                ResponseEstacion responseEstacion = new ResponseEstacion();
                responseEstacion.setE(5);
                onComunicacionParadaRuta.respuestaParadaRuta(responseEstacion);
            }
        });
    }
}
