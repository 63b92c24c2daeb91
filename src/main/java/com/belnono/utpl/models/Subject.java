package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a subject with its score; evaluation is the esq_id of its grading scheme.
 */
public class Subject implements Serializable {

    int id;

    String name;

    double score;

    double maxScore;

    String status;

    int evaluation;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getScore() {
        return score;
    }

    public double getMaxScore() {
        return maxScore;
    }

    public String getStatus() {
        return status;
    }

    public int getEvaluation() {
        return evaluation;
    }
}
