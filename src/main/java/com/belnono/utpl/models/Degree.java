package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a degree of the student; the id goes on as "programaAcademicoId".
 */
public class Degree implements Serializable {

    String id;

    String name;

    public Degree(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
