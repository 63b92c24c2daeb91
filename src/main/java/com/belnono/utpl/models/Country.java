package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a country of the place catalog; all countries share one type_id.
 */
public class Country implements Serializable {

    int country_id;

    String name;

    int type_id;

    public int getCountry_id() {
        return country_id;
    }

    public String getName() {
        return name;
    }

    public int getType_id() {
        return type_id;
    }
}
