/*
 * Sends a Denuncia through UtplApi.denunciarBus and reports the server's ResponseDenuncia to an
 * OnComunicacionDenuncia listener. enviarDenucia enqueues the request and returns at once. The
 * listener later gets the response for a 200 reply with a body, or null for another code or a
 * failed call.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Modelo.Denuncia;
import com.solnevel.situutpl.Response.ResponseDenuncia;
import com.solnevel.situutpl.Servicio.OnComunicacionDenuncia;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterDenuncia extends Presenter{

    private OnComunicacionDenuncia onComunicacionDenuncia;

    public PresenterDenuncia(OnComunicacionDenuncia onComunicacionDenuncia) {
        this.onComunicacionDenuncia = onComunicacionDenuncia;
    }

    /**
     * The denuncia object is handed to the proxy as is, and the Gson converter set up in Presenter
     * decides which of its fields are written.
     */
    public void enviarDenucia(Denuncia denuncia) {
        Call<ResponseDenuncia> responseDenunciaCall = retrofit.create(UtplApi.class).denunciarBus(denuncia);
        responseDenunciaCall.enqueue(new Callback<ResponseDenuncia>() {
            @Override
            public void onResponse(@NonNull Call<ResponseDenuncia> call, @NonNull Response<ResponseDenuncia> response) {
                ResponseDenuncia responseDenuncia = response.body();
                // A 200 reply with a null body means silence, since no callback runs; a non-200
                // reply or a failure gives null.
                if (responseDenuncia != null || response.code() != 200) {
                    // Reaching here with code 200 implies a non-null body, because the outer test
                    // lets a null body through only when the code differs from 200.
                    if (response.code() == 200) {
                        onComunicacionDenuncia.respuestaDenuncia(responseDenuncia);
                    } else {
                        onComunicacionDenuncia.respuestaDenuncia(null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseDenuncia> call, @NonNull Throwable t) {
                onComunicacionDenuncia.respuestaDenuncia(null);
            }
        });
    }

}
