/*
 * Fetches the routes of one city from UtplApi.consultarRutaCiudad and reports the result to the
 * OnComunicacionRuta listener passed to the constructor. Answers from the server always go to
 * respuestaRuta, with either the body or null. A transport failure goes to onError instead, so a
 * listener must handle both methods.
 */
package com.solnevel.situutpl.Presenter;

import android.support.annotation.NonNull;

import com.solnevel.situutpl.Api.UtplApi;
import com.solnevel.situutpl.Response.ResponseRuta;
import com.solnevel.situutpl.Servicio.OnComunicacionRuta;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresenterRutaCiudad extends Presenter {

    private OnComunicacionRuta onComunicacionRuta;

    public PresenterRutaCiudad(OnComunicacionRuta onComunicacionRuta) {
        this.onComunicacionRuta = onComunicacionRuta;
    }

    public void listaRutaCiudad(int idCiudad){
        UtplApi service = retrofit.create(UtplApi.class);
        Call<ResponseRuta> rutas = service.consultarRutaCiudad(idCiudad);
        rutas.enqueue(new Callback<ResponseRuta>() {
            @Override
            public void onResponse(@NonNull Call<ResponseRuta> call, @NonNull Response<ResponseRuta> response) {
                // A null body goes to respuestaRuta as null.
                ResponseRuta responseRuta = response.body();
                if (responseRuta!=null){
                    // A non-null body with a 2xx code other than 200, for example 201, still ends
                    // as null.
                    if (response.code()==200){
                        onComunicacionRuta.respuestaRuta(responseRuta);
                    }else {
                        onComunicacionRuta.respuestaRuta(null);
                    }
                }else {
                    onComunicacionRuta.respuestaRuta(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseRuta> call, @NonNull Throwable t) {
                // The Throwable is dropped and onError receives null, so the listener learns only
                // that the call failed, not why.
                onComunicacionRuta.onError(null);
            }
        });
    }

}
