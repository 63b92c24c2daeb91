/*
 * Holds three Quality entries from the JSON keys "default", "medium" and "high", in the fields
 * def, med and hig.
 */
package com.belnono.utpl.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Thumbnails implements Serializable {

    @SerializedName("default")
    Quality def;

    @SerializedName("medium")
    Quality med;

    @SerializedName("high")
    Quality hig;

    public Thumbnails(Quality def, Quality med, Quality hig) {
        this.def = def;
        this.med = med;
        this.hig = hig;
    }

    public Quality getDef() {
        return def;
    }

    public void setDef(Quality def) {
        this.def = def;
    }

    public Quality getMed() {
        return med;
    }

    public void setMed(Quality med) {
        this.med = med;
    }

    public Quality getHig() {
        return hig;
    }

    public void setHig(Quality hig) {
        this.hig = hig;
    }

}
