/*
 * Holds one contact's name parts, email, department, extension and title, plus a favourite flag.
 */
package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a directory contact; the email is the key of the favourites.
 */
public class Worker implements Serializable {

    String firstname;

    String lastname;

    String email;

    String department;

    String ext;

    String title;

    /**
     * Defaults to false; setIsFavorite is the only method here that changes it, and there is no
     * getter for it.
     */
    boolean isFavorite;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getDepartment() {
        return department;
    }

    public String getExt() {
        return ext;
    }

    public String getTitle() {
        return title;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
