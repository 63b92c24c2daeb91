package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a programme of the simulator; the spinner shows toString.
 */
public class AcademicProgram implements Serializable {

    int id;

    String name;

    public int getId() {
        return id;
    }

    /**
     * Returns the name, which the programme spinner shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
