/*
 * Downloads the points of one route as a List of PuntoRuta from UtplApi.consultarPuntosRuta and
 * passes them to an OnComunicacionPuntosRuta listener. listaPuntosRuta enqueues the call and
 * returns immediately. respuestaPuntosRuta then runs once: with the list on a 200 reply, or with
 * null for a null body, another code or a failed call.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Modelo.PuntoRuta;
import com.solnevel.situutpl.Servicio.OnComunicacionPuntosRuta;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterPuntosRuta extends Presenter {
    private OnComunicacionPuntosRuta onComunicacionPuntosRuta;

    public PresenterPuntosRuta(OnComunicacionPuntosRuta onComunicacionPuntosRuta) {
        this.onComunicacionPuntosRuta = onComunicacionPuntosRuta;
    }

    public void listaPuntosRuta(int idRuta) {
        // Gson fills the list directly from the JSON array in the body, so the points arrive in
        // the server's order.
        Call<List<PuntoRuta>> puntosRutaCall = retrofit.create(UtplApi.class).consultarPuntosRuta(idRuta);
        puntosRutaCall.enqueue(new Callback<List<PuntoRuta>>() {
            @Override
            public void onResponse(@NonNull Call<List<PuntoRuta>> call, @NonNull Response<List<PuntoRuta>> response) {
                List<PuntoRuta> puntosRuta = response.body();
                // An empty list counts as a real answer and is passed on; a null body is
                // reported as null.
                if (puntosRuta != null) {
                    if (response.code() == 200) {
                        onComunicacionPuntosRuta.respuestaPuntosRuta(puntosRuta);
                    } else {
                        onComunicacionPuntosRuta.respuestaPuntosRuta(null);
                    }
                } else {
                    onComunicacionPuntosRuta.respuestaPuntosRuta(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<PuntoRuta>> call, @NonNull Throwable t) {
                onComunicacionPuntosRuta.respuestaPuntosRuta(null);
            }
        });
    }
}
