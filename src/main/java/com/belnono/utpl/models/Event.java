package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a calendar event; start and end are display strings and color is "#RRGGBB".
 */
public class Event extends ModelHeader {

    /**
     * The event's title text.
     */
    String event;

    String start;

    String end;

    String color;

    public String getEvent() {
        return event;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getColor() {
        return color;
    }
}
