/*
 * Holds one schedule entry as two Strings, Date and Schedule, which Gson's default naming maps to
 * keys of the same names; nothing parses the date.
 */
package com.belnono.utpl.models;

import java.io.Serializable;

public class ScheduleItem implements Serializable {

    String Date;

    String Schedule;

    public ScheduleItem(String date, String schedule) {
        Date = date;
        Schedule = schedule;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getSchedule() {
        return Schedule;
    }

    public void setSchedule(String schedule) {
        Schedule = schedule;
    }
}
