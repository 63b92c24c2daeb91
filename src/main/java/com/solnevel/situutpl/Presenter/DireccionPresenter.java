/*
 * Requests a DatosDireccion for a latitude and longitude and passes the answer to a
 * DireccionListner. The constructors point the inherited retrofit at
 * Comunicacion.urlServerDireccion through the superclass. obtenerDireccion then builds an
 * ApiDirecciones.Direcciones proxy, enqueues the request and returns at once, and the listener
 * later gets onResponseDireccion for a non-null body or onException for a null body or a failed
 * call.
 */
package com.solnevel.situutpl.Presenter;

import com.solnevel.situutpl.Api.ApiDirecciones;
import com.solnevel.situutpl.Modelo.DatosDireccion;
import com.solnevel.situutpl.Util.Comunicacion;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DireccionPresenter extends PresenterDireccion {

    private DireccionListner direccionListner;

    public DireccionPresenter(DireccionListner direccionListner) {
        super(Comunicacion.urlServerDireccion);
        this.direccionListner = direccionListner;
    }

    /**
     * Leaves direccionListner null, so any reply to obtenerDireccion made through this instance
     * has no listener to call.
     */
    public DireccionPresenter() {
        super(Comunicacion.urlServerDireccion);
    }

    public void obtenerDireccion(double latitud, double longitud) {
        ApiDirecciones.Direcciones direcciones = retrofit.create(ApiDirecciones.Direcciones.class);
        // A new proxy is created on each call, and the third argument is a fixed string sent with
        // every request.
        direcciones.obtenerDireccion(latitud, longitud, "siuutpl").enqueue(new Callback<DatosDireccion>() {
            @Override
            public void onResponse(Call<DatosDireccion> call, Response<DatosDireccion> response) {
                    DatosDireccion direccion = response.body();
                    if (direccion != null) {
                        direccionListner.onResponseDireccion(direccion);
                    } else {
                        direccionListner.onException();
                    }
            }

            @Override
            public void onFailure(Call<DatosDireccion> call, Throwable t) {
                direccionListner.onException();
            }
        });
    }

    public interface DireccionListner {
        void onResponseDireccion(DatosDireccion responseDireccionMapbox);

        void onError(String mensaje);

        void onException();
    }
}
