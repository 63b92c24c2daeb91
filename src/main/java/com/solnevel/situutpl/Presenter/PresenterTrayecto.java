/*
 * Looks up Trayecto entries in a city between a start and an end coordinate through
 * UtplApi.consultarTrayectos, one page per call, and hands the result to the
 * OnComunicacionTrayecto listener from the constructor. Each listaTrayecto call queues its own
 * request. A caller loading several pages therefore gets one respuestaTrayecto callback per page,
 * carrying the body on a 200 and null otherwise.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseTrayecto;
import com.solnevel.situutpl.Servicio.OnComunicacionTrayecto;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterTrayecto extends Presenter {

    private OnComunicacionTrayecto onComunicacionTrayecto;

    public PresenterTrayecto(OnComunicacionTrayecto onComunicacionTrayecto) {
        this.onComunicacionTrayecto = onComunicacionTrayecto;
    }

    /**
     * page and numPerPage are passed on without any range check, so a zero or negative value
     * reaches the request as is.
     */
    public void listaTrayecto(int idciudad, double insLatitud, double insLongitud, double finLatitud, double finLongitud, int page, int numPerPage){
        UtplApi service = retrofit.create(UtplApi.class);
        Call<ResponseTrayecto> responseTrayectoCall = service.consultarTrayectos(idciudad, insLatitud, insLongitud, finLatitud, finLongitud, page, numPerPage);
        responseTrayectoCall.enqueue(new Callback<ResponseTrayecto>() {
            @Override
            public void onResponse(@NonNull Call<ResponseTrayecto> call, @NonNull Response<ResponseTrayecto> response) {
                // A null body is reported as null, so a paging caller always gets a callback.
                ResponseTrayecto responseTrayecto = response.body();
                if (responseTrayecto != null) {
                    //Si la consulta me devulve trayecto
                    if (response.code() == 200) {
                        onComunicacionTrayecto.respuestaTrayecto(responseTrayecto);
                    } else {
                        onComunicacionTrayecto.respuestaTrayecto(null);
                    }
                } else {
                    onComunicacionTrayecto.respuestaTrayecto(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseTrayecto> call, @NonNull Throwable t) {
                // The Throwable is not passed on, so a network error looks the same to the
                // listener as a missing body or a non-200 code.
                onComunicacionTrayecto.respuestaTrayecto(null);
            }
        });
    }

}
