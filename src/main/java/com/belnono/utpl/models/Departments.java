package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * A department of a contact with its role, phone and extension.
 */
public class Departments implements Serializable {

    String name;

    String role;

    String phone;

    String extension;

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public String getPhone() {
        return phone;
    }

    public String getExtension() {
        return extension;
    }
}
