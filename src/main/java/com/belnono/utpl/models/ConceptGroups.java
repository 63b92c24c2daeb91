package com.belnono.utpl.models;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model for a named group of grading concepts.
 */
public class ConceptGroups implements Serializable {

    String groupName;

    List<Concept> concepts;

    public String getGroupName() {
        return groupName;
    }

    public List<Concept> getConcepts() {
        return concepts;
    }
}
