package com.belnono.utpl.models;

import android.net.Uri;

/**
 * A photo picked for a new procedure, by its Uri. Not Serializable: a Uri is not, and the list of
 * photos is never saved in a bundle.
 */
public class Photo {

    Uri image;

    public Photo(Uri image) {
        this.image = image;
    }

    public Uri getImage() {
        return image;
    }
}
