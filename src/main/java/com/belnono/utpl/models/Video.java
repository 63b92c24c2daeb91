package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * One video of the playlist, read from a playlist item's snippet.
 */
public class Video implements Serializable {

    String title;

    String description;

    Thumbnails thumbnails;

    /**
     * Read from the snippet's resourceId.videoId.
     */
    String videoId;

    public Video(String title, String description, Thumbnails thumbnails, String videoId) {
        this.title = title;
        this.description = description;
        this.thumbnails = thumbnails;
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }

    public String getVideoId() {
        return videoId;
    }
}
