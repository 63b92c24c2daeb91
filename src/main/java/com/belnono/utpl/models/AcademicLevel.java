package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for an academic level of the simulator.
 */
public class AcademicLevel implements Serializable {

    int academicLvlId;

    String name;

    public AcademicLevel(int academicLvlId, String name) {
        this.academicLvlId = academicLvlId;
        this.name = name;
    }

    public int getAcademicLvlId() {
        return academicLvlId;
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
