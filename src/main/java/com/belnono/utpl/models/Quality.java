package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for one thumbnail size: its image URL.
 */
public class Quality implements Serializable {

    String url;

    public String getUrl() {
        return url;
    }
}
