package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for one banner: the image URL and the link it opens.
 */
public class Banner implements Serializable {

    String urlBanner;

    String link;

    public String getUrlBanner() {
        return urlBanner;
    }

    public String getLink() {
        return link;
    }
}
