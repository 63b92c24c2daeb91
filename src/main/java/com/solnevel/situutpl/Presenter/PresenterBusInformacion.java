/*
 * Fetches information for one bus from UtplApi.consultarBusInformacion and hands the outcome to
 * the OnComunicacionBusInformacion listener given at construction. datosBusInformacion enqueues
 * the request and returns at once. Later exactly one respuestaBusInformacion call follows: with
 * the ResponseBusInformacion on a 200 reply, and with null on a null body, any other code or a
 * failed call.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseBusInformacion;
import com.solnevel.situutpl.Servicio.OnComunicacionBusInformacion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterBusInformacion extends Presenter {

    private OnComunicacionBusInformacion onComunicacionBusInformacion;

    public PresenterBusInformacion(OnComunicacionBusInformacion onComunicacionBusInformacion) {
        this.onComunicacionBusInformacion = onComunicacionBusInformacion;
    }

    /**
     * idBus, matricula and N are passed unchanged, and a fresh UtplApi proxy is made from the
     * inherited retrofit on every call.
     */
    public void datosBusInformacion(int idBus, String matricula,boolean N) {
        Call<ResponseBusInformacion> responseBusInformacionCall = retrofit.create(UtplApi.class).consultarBusInformacion(idBus,matricula,N);
        responseBusInformacionCall.enqueue(new Callback<ResponseBusInformacion>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBusInformacion> call, @NonNull Response<ResponseBusInformacion> response) {
                ResponseBusInformacion responseBusInformacion = response.body();
                // When the body is null the listener is given null, the same as a network
                // failure.
                if (responseBusInformacion != null) {
                    // Retrofit gives a body only for 2xx replies, so this check separates 200 from
                    // other success codes such as 201.
                    if (response.code() == 200) {
                        onComunicacionBusInformacion.respuestaBusInformacion(responseBusInformacion);
                    } else {
                        onComunicacionBusInformacion.respuestaBusInformacion(null);
                    }
                } else {
                    onComunicacionBusInformacion.respuestaBusInformacion(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBusInformacion> call, @NonNull Throwable t) {
                onComunicacionBusInformacion.respuestaBusInformacion(null);
            }
        });
    }
}
