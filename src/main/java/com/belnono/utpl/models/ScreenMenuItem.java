package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * An entry of a menu screen: background colour resource (0 = none), icon resource and title.
 */
public class ScreenMenuItem implements Serializable {

    int backgroundResource;

    int iconResource;

    String title;

    public ScreenMenuItem(int backgroundResource, int iconResource, String title) {
        this.backgroundResource = backgroundResource;
        this.iconResource = iconResource;
        this.title = title;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public int getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }
}
