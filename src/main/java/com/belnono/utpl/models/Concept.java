package com.belnono.utpl.models;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for a grading concept; the tree is built by matching parent to seiId, and childs is filled by the client.
 */
public class Concept implements Serializable {

    Integer seiId;

    /**
     * Null for a top-level concept.
     */
    Integer parent;

    /**
     * Null when there is no score yet.
     */
    Double score;

    Double maxScore;

    String name;

    String abbreviation;

    String state;

    List<Concept> childs;

    public Integer getSeiId() {
        return seiId;
    }

    public Integer getParent() {
        return parent;
    }

    public Double getScore() {
        return score;
    }

    public Double getMaxScore() {
        return maxScore;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getState() {
        return state;
    }

    public List<Concept> getChilds() {
        return childs;
    }

    public void setChilds(List<Concept> childs) {
        this.childs = childs;
    }
}
