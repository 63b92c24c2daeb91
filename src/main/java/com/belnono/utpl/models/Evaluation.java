package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a scheduled evaluation (exam) at a centre on a day.
 */
public class Evaluation implements Serializable {

    String name;

    String day;

    String date;

    String centerName;

    String centerCode;

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }
}
