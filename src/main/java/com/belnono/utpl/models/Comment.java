/*
 * Carries one comment submission; every field is set once in the constructor and read back through
 * getters, except type, which has no getter.
 */
package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * A comment sent from the comment form; type tells a public from a private sender.
 */
public class Comment implements Serializable {

    String type;

    String name;

    String ci;

    String email;

    String phone;

    String city;

    String comment;

    /**
     * The arguments are seven Strings in the order type, name, ci, email, phone, city, comment, so
     * swapping two of them still compiles.
     */
    public Comment(String type, String name, String ci, String email, String phone, String city, String comment) {
        this.type = type;
        this.name = name;
        this.ci = ci;
        this.email = email;
        this.phone = phone;
        this.city = city;
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public String getCI() {
        return ci;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public String getComment() {
        return comment;
    }
}
