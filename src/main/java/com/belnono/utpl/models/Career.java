package com.belnono.utpl.models;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for a student's career; vId is the id sent as "ecv_id", periods its academic periods.
 */
public class Career implements Serializable {

    int id;

    String code;

    String modality;

    String level;

    List<Period> periods;

    int vId;

    String name;

    public Career(int id, String code, String modality, String level, List<Period> periods, int vId, String name) {
        this.id = id;
        this.code = code;
        this.modality = modality;
        this.level = level;
        this.periods = periods;
        this.vId = vId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getvId() {
        return vId;
    }

    public List<Period> getPeriods() {
        return periods;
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
