/*
 * Holds one evaluation type with an id, a code, a name and an integer value.
 */
package com.belnono.utpl.models;

import java.io.Serializable;

public class EvaluationType implements Serializable {

    int id;

    String Code;

    String Name;

    int Value;

    public EvaluationType(int id, String code, String name, int value) {
        this.id = id;
        Code = code;
        Name = name;
        Value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getValue() {
        return Value;
    }

    public void setValue(int value) {
        Value = value;
    }

    /**
     * Returning Name means any view that renders items by toString shows the name; when Name is
     * null, this returns null.
     */
    @Override
    public String toString() {
        return Name;
    }

}
