/*
 * Fetches the schedules of one route from UtplApi.consultarHorariosRuta and delivers them to an
 * OnComunicacionHorario listener through respuetaHorario. listaHorario enqueues the request and
 * returns immediately. One callback follows later: with the ResponseHorario when the body is
 * non-null and the code is 200, and with null otherwise, a failed call included.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseHorario;
import com.solnevel.situutpl.Servicio.OnComunicacionHorario;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterHorario extends Presenter {
    private OnComunicacionHorario onComunicacionHorario;

    public PresenterHorario(OnComunicacionHorario onComunicacionHorario) {
        this.onComunicacionHorario = onComunicacionHorario;
    }

    /**
     * idRuta is sent as is; each call builds a new UtplApi proxy from the inherited retrofit and
     * runs on its own, so overlapping calls may answer in any order.
     */
    public void listaHorario(int idRuta) {
        Call<ResponseHorario> responseHorarioCall = retrofit.create(UtplApi.class).consultarHorariosRuta(idRuta);
        responseHorarioCall.enqueue(new Callback<ResponseHorario>() {
            @Override
            public void onResponse(@NonNull Call<ResponseHorario> call, @NonNull Response<ResponseHorario> response) {
                ResponseHorario responseHorario = response.body();
                // If the body is null the listener is called with null as well.
                if (responseHorario != null) {
                    if (response.code() == 200) {
                        onComunicacionHorario.respuetaHorario(responseHorario);
                    } else {
                        onComunicacionHorario.respuetaHorario(null);
                    }
                } else {
                    onComunicacionHorario.respuetaHorario(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseHorario> call, @NonNull Throwable t) {
                onComunicacionHorario.respuetaHorario(null);
            }
        });
    }


}
