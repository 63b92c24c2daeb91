package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for one entry of NearOffice: a centre id, its distance and the place (country or province) it is framed in.
 */
public class NearCenter implements Serializable {

    int id;

    String distance;

    int country;

    public NearCenter(int id, String distance, int country) {
        this.id = id;
        this.distance = distance;
        this.country = country;
    }

    public int getId() {
        return id;
    }

    public String getDistance() {
        return distance;
    }

    public int getCountry() {
        return country;
    }
}
