/*
 * Holds one feed item; every field is set in the constructor and returned unchanged by its getter.
 */
package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * One item of the news feed.
 */
public class News implements Serializable {

    String title;

    String description;

    String link;

    /**
     * The enclosure's URL.
     */
    String img;

    /**
     * The four arguments are all Strings in field order, so passing two of them swapped still
     * compiles.
     */
    public News(String title, String description, String link, String img) {
        this.title = title;
        this.description = description;
        this.link = link;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getImg() {
        return img;
    }
}
