/*
 * Queries UtplApi.consultarProximoBus for one stop id and reports the ResponseProximoBus to an
 * OnComunicacionProximoBus listener. listaProximoBus enqueues the request and returns at once.
 * Later one respuestaProximoBus call follows, carrying the body on success, or null after a failed
 * call or a non-200 reply.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseProximoBus;
import com.solnevel.situutpl.Servicio.OnComunicacionProximoBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterProximoBus extends Presenter {
    private OnComunicacionProximoBus onComunicacionProximoBus;

    public PresenterProximoBus(OnComunicacionProximoBus onComunicacionProximoBus) {
        this.onComunicacionProximoBus = onComunicacionProximoBus;
    }

    /**
     * A new UtplApi proxy is created from the inherited retrofit on each call, and nothing cancels
     * an earlier request, so repeated calls each produce their own callback.
     */
    public void listaProximoBus(int idParada) {
        Call<ResponseProximoBus> responseProximoBusCall = retrofit.create(UtplApi.class).consultarProximoBus(idParada);
        responseProximoBusCall.enqueue(new Callback<ResponseProximoBus>() {
            @Override
            public void onResponse(@NonNull Call<ResponseProximoBus> call, @NonNull Response<ResponseProximoBus> response) {
                ResponseProximoBus responseProximoBus = response.body();
                // Data reaches the listener only when the body is non-null and the code is 200; a
                // null body gives null.
                if (responseProximoBus != null) {
                    if (response.code() == 200) {
                        onComunicacionProximoBus.respuestaProximoBus(responseProximoBus);
                    } else {
                        onComunicacionProximoBus.respuestaProximoBus(null);
                    }
                } else {
                    onComunicacionProximoBus.respuestaProximoBus(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseProximoBus> call, @NonNull Throwable t) {
                onComunicacionProximoBus.respuestaProximoBus(null);
            }
        });
    }
}
