package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for one academic offer (a career); offerId is sent back as "titulacion" to load its detail.
 */
public class AcademicOffer implements Serializable {

    int offerId;

    String name;

    String title;

    String description;

    int duration;

    int credits;

    String resolution;

    public int getOfferId() {
        return offerId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public int getCredits() {
        return credits;
    }

    public String getResolution() {
        return resolution;
    }
}
