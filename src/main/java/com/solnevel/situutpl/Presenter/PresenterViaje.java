/*
 * Requests Viaje data via UtplApi.consultarViaje and reports it to the OnComunicacionViaje
 * listener through respuetaViaje. The request is keyed by route, route station, plate id, city and
 * two coordinates. Here the null-body test and the status test are combined in one condition,
 * which decides which outcomes reach the listener at all.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseViaje;
import com.solnevel.situutpl.Servicio.OnComunicacionViaje;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterViaje extends Presenter {

    private OnComunicacionViaje onComunicacionViaje;

    public PresenterViaje(OnComunicacionViaje onComunicacionViaje) {
        this.onComunicacionViaje = onComunicacionViaje;
    }

    public void listaViaje(int idRuta, int idRutaEstacio, int idPlaca, int idCiudad, double insLatitud, double insLongitud, double finLatitud, double finLongitud) {
        UtplApi service = retrofit.create(UtplApi.class);
        Call<ResponseViaje> viajes = service.consultarViaje(idRuta, idRutaEstacio, idPlaca, idCiudad, insLatitud, insLongitud, finLatitud, finLongitud);
        viajes.enqueue(new Callback<ResponseViaje>() {
            @Override
            public void onResponse(@NonNull Call<ResponseViaje> call, @NonNull Response<ResponseViaje> response) {
                // A null body with code 200 produces no callback at all.
                ResponseViaje responseViaje = response.body();
                // Traced: a body with 200 passes the body; a body with 201 passes null; no body
                // with 404 passes null; no body with 200 matches neither branch.
                if (responseViaje != null || response.code() != 200) {
                    //Si la consulta me devulve viajes
                    if (response.code() == 200) {
                        onComunicacionViaje.respuetaViaje(responseViaje);
                    }else {
                        onComunicacionViaje.respuetaViaje(null);
                    }
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseViaje> call, @NonNull Throwable t) {
                onComunicacionViaje.respuetaViaje(null);
            }
        });
    }

}
