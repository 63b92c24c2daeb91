package com.belnono.utpl.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps one Boolean read from the JSON key "Exito" into isLogOut; because it is boxed, it stays
 * null when the key is absent.
 */
public class Success implements Serializable {

    @SerializedName("Exito")
    Boolean isLogOut;

    public Success(Boolean isLogOut) {
        this.isLogOut = isLogOut;
    }

    public Boolean getIsLogOut() {
        return isLogOut;
    }

    public void setIsLogOut(Boolean isLogOut) {
        this.isLogOut = isLogOut;
    }
}
