/*
 * Subclass of RestServiceHadler whose only behavior is passing the fixed BASE_URL to the
 * superclass constructor.
 */
package com.belnono.utpl.serviceagent;

import com.belnono.libcore.services.RestServiceHadler;

public class TestService extends RestServiceHadler {
    protected static final String BASE_URL = "https://srv.example/REST_PRO/api/";

    public TestService(){
        super(BASE_URL);
    }
}
