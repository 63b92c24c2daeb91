package com.belnono.utpl.models;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for an academic area and the offers (careers) listed under it.
 */
public class AcademicArea implements Serializable {

    String areaName;

    List<AcademicOffer> academicOffers;

    public String getAreaName() {
        return areaName;
    }

    public List<AcademicOffer> getAcademicOffers() {
        return academicOffers;
    }
}
