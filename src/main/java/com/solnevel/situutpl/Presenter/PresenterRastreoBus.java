/*
 * Asks UtplApi.rastreoBus for the data of one bus and forwards the ResponseRastreoBus to an
 * OnComunicacionRatreoBus listener. rastreoBus enqueues the request and returns immediately. Later
 * respuestaRastreoBus runs once, with the body on a 200 reply and with null on any other outcome.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseRastreoBus;
import com.solnevel.situutpl.Servicio.OnComunicacionRatreoBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterRastreoBus extends Presenter {

    private OnComunicacionRatreoBus onComunicacionRatreoBus;

    public PresenterRastreoBus(OnComunicacionRatreoBus onComunicacionRatreoBus) {
        this.onComunicacionRatreoBus = onComunicacionRatreoBus;
    }

    /**
     * Each call builds a new proxy and request, so a caller that polls repeatedly gets one
     * callback per call, possibly out of order.
     */
    public void rastreoBus(int idBus) {
            Call<ResponseRastreoBus> responseRastreoBusCall = retrofit.create(UtplApi.class).rastreoBus(idBus);
            responseRastreoBusCall.enqueue(new Callback<ResponseRastreoBus>() {
                @Override
                public void onResponse(@NonNull Call<ResponseRastreoBus> call, @NonNull Response<ResponseRastreoBus> response) {
                    ResponseRastreoBus proximoBus = response.body();

                    // A null body or a non-200 reply gives null.
                    if (proximoBus != null) {
                        if (response.code() == 200) {
                            onComunicacionRatreoBus.respuestaRastreoBus(proximoBus);
                        } else {
                            onComunicacionRatreoBus.respuestaRastreoBus(null);
                        }
                    } else {
                        onComunicacionRatreoBus.respuestaRastreoBus(null);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseRastreoBus> call, @NonNull Throwable t) {
                    onComunicacionRatreoBus.respuestaRastreoBus(null);
            }
        });
    }

}
