/*
 * Sends a suggestion through UtplApi.enviarSugerencia, made of a user id, a city id, an origin, an
 * email, a telephone and a message, and reports the server's answer to the listener given at
 * construction. The request runs asynchronously. Every outcome ends in one call to
 * respuestaSugerencia: a success, an unexpected code or a network failure. Null there stands for
 * every case other than a 200 with a body.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseSugerencia;
import com.solnevel.situutpl.Servicio.OnComunicacionSugerencia;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterSugerencia extends Presenter {

    private OnComunicacionSugerencia onComunicacionSugerencia;

    public PresenterSugerencia(OnComunicacionSugerencia onComunicacionSugerencia) {
        this.onComunicacionSugerencia = onComunicacionSugerencia;
    }

    /**
     * The strings are forwarded to the service unchanged and nothing is validated here, so empty
     * or null values reach the API call as given.
     */
    public void enviarSugerencia(int idusuario, int idciudad, String origin, String email, String telefono, String mensaje ) {
        UtplApi service = retrofit.create(UtplApi.class);
        Call<ResponseSugerencia> responseSugerenciaCall = service.enviarSugerencia(idusuario, idciudad, origin, email, telefono, mensaje);
        responseSugerenciaCall.enqueue(new Callback<ResponseSugerencia>() {
            @Override
            public void onResponse(@NonNull Call<ResponseSugerencia> call, @NonNull Response<ResponseSugerencia> response) {
                // A null body is reported as null, the same as a non-200 answer.
                ResponseSugerencia responseSugerencia = response.body();
                if (responseSugerencia != null) {
                    if (response.code() == 200) {
                        onComunicacionSugerencia.respuestaSugerencia(responseSugerencia);
                    }else {
                        onComunicacionSugerencia.respuestaSugerencia(null);
                    }
                } else {
                    onComunicacionSugerencia.respuestaSugerencia(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseSugerencia> call, @NonNull Throwable t) {
                onComunicacionSugerencia.respuestaSugerencia(null);
            }
        });
    }

}
