package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for an academic period of a career; its id is sent as "pac_id".
 */
public class Period implements Serializable {

    int id;

    String name;

    String startDate;

    String endDate;

    public Period(int id, String name, String startDate, String endDate) {
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the name, so adapters that call toString show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
