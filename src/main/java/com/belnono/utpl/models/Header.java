package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Title row placed between calendar events in EventAdapter.
 */
public class Header extends ModelHeader {

    String title;

    public String getTitle() {
        return title;
    }
}
