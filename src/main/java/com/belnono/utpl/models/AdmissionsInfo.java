package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for the admission requirements of a modality: an HTML text and an image URL.
 */
public class AdmissionsInfo implements Serializable {

    /**
     * Spelled as the callers' getter, so the JSON key is "descritpion".
     */
    String descritpion;

    String url;

    public String getDescritpion() {
        return descritpion;
    }

    public String getUrl() {
        return url;
    }
}
