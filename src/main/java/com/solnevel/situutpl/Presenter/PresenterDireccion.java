package com.solnevel.situutpl.Presenter;

/**
 * Base of the requests to a server other than the bus server, such as the address server; the
 * subclass names the base URL.
 */
public class PresenterDireccion extends Presenter {

    public PresenterDireccion(String url) {
        super(url);
    }
}
