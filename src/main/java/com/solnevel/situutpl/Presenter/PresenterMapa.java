package com.solnevel.situutpl.Presenter;

import com.solnevel.situutpl.Util.Comunicacion;

/**
 * Base of the requests to Mapbox: its Retrofit instance points at the Mapbox address of
 * Comunicacion instead of the bus server.
 */
public class PresenterMapa extends Presenter {

    public PresenterMapa() {
        super(Comunicacion.url);
    }
}
