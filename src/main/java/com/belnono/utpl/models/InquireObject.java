package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Two texts handed to a service: user and password, or the start and end dates.
 */
public class InquireObject implements Serializable {

    String text1;

    String text2;

    public InquireObject(String text1, String text2) {
        this.text1 = text1;
        this.text2 = text2;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }
}
