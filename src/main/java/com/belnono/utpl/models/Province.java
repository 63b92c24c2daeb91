package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a province of the place catalog; country_code is the id of its country.
 */
public class Province implements Serializable {

    int province_id;

    String name;

    int type_id;

    int country_code;

    public int getProvince_id() {
        return province_id;
    }

    public String getName() {
        return name;
    }

    public int getType_id() {
        return type_id;
    }

    public int getCountry_code() {
        return country_code;
    }
}
