/*
 * Requests tracking data for one bus and one id through UtplApi.rastreoBusParada and passes the
 * outcome to the listener given at construction. The call is queued asynchronously, so
 * rastreoBusViaje returns at once and the answer arrives later through respuestaRastreoBusViaje,
 * as either the parsed body or null for any unsuccessful case.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseRastreoBusViaje;
import com.solnevel.situutpl.Servicio.OnComunicacionRastreoBusViaje;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterRastreoBusViaje extends Presenter {

    private OnComunicacionRastreoBusViaje onComunicacionProximoBusViaje;

    public PresenterRastreoBusViaje(OnComunicacionRastreoBusViaje onComunicacionProximoBusViaje) {
        this.onComunicacionProximoBusViaje = onComunicacionProximoBusViaje;
    }

    /**
     * Each call builds a fresh service from the inherited retrofit instance and queues its own
     * request, so several requests can be in flight and their callbacks can arrive in any order.
     */
    public void rastreoBusViaje(int idBus, int id){
        UtplApi service = retrofit.create(UtplApi.class);
        Call<ResponseRastreoBusViaje> responseRastreoBusViajeCall = service.rastreoBusParada(idBus, id);
        responseRastreoBusViajeCall.enqueue(new Callback<ResponseRastreoBusViaje>() {
            @Override
            public void onResponse(@NonNull Call<ResponseRastreoBusViaje> call, @NonNull Response<ResponseRastreoBusViaje> response) {
                // A null body is reported as null, the same as a network failure.
                ResponseRastreoBusViaje responseRastreoBusViaje = response.body();
                if (responseRastreoBusViaje != null) {
                    // Retrofit fills body only for 2xx codes, so this else is reached only for
                    // another 2xx code such as 201.
                    if (response.code() == 200) {
                        onComunicacionProximoBusViaje.respuestaRastreoBusViaje(responseRastreoBusViaje);
                    }else {
                        onComunicacionProximoBusViaje.respuestaRastreoBusViaje(null);
                    }
                } else {
                    onComunicacionProximoBusViaje.respuestaRastreoBusViaje(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseRastreoBusViaje> call, @NonNull Throwable t) {
                onComunicacionProximoBusViaje.respuestaRastreoBusViaje(null);
            }
        });
    }

}
