package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a city of the place catalog.
 */
public class City implements Serializable {

    int city_id;

    String name;

    public int getCity_id() {
        return city_id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name, which the city spinners show.
     */
    @Override
    public String toString() {
        return name;
    }
}
