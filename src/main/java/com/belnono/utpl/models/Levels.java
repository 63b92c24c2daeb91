package com.belnono.utpl.models;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for the simulator's choices: modalities, academic levels and the maximum number of credits.
 */
public class Levels implements Serializable {

    List<Modality> modalities;

    List<AcademicLevel> academicLevels;

    int numCredits;

    public List<Modality> getModalities() {
        return modalities;
    }

    public List<AcademicLevel> getAcademicLevels() {
        return academicLevels;
    }

    public int getNumCredits() {
        return numCredits;
    }
}
