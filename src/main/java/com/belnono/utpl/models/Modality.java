package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a study modality of the simulator.
 */
public class Modality implements Serializable {

    int modalityId;

    String name;

    public Modality(int modalityId, String name) {
        this.modalityId = modalityId;
        this.name = name;
    }

    public int getModalityId() {
        return modalityId;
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
