package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a time range of the RANGFECHA catalog; code is sent as "rangoTiempo".
 */
public class RangeDate implements Serializable {

    String name;

    int id;

    String code;

    int order;

    public RangeDate(String name, int id, String code, int order) {
        this.name = name;
        this.id = id;
        this.code = code;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
