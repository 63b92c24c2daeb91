package com.belnono.utpl.serviceagent;

/**
 * Base of the university API services: a RestServiceHadler on BaseService's base URL (system
 * property utpl.api.url). Each service builds its JSON body, posts it with the inherited
 * requestObject(path, body) and reads the {"Tipo", "Contenido"} envelope itself.
 */
public class UTPLService extends BaseService {

    public UTPLService() {
        super();
    }
}
