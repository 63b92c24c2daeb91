/*
 * Holds a subject's name, credits, teacher, parallel, classroom, schedule and schedule type. With
 * no setters or constructor, the values come from field-level filling such as Gson's.
 */
package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for the detail of an enrolled subject.
 */
public class SubjectDetail implements Serializable {

    String name;

    /**
     * An int, so a missing value reads as 0.
     */
    int credits;

    String teacher;

    String parallel;

    String classroom;

    String schedule;

    String scheduleType;

    public String getName() {
        return name;
    }

    public int getCredits() {
        return credits;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getParallel() {
        return parallel;
    }

    public String getClassroom() {
        return classroom;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getScheduleType() {
        return scheduleType;
    }
}
