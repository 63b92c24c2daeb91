/*
 * Holds an identity record plus a Token parsed from JSON: entity id, identification number, given
 * names, surnames, email and phone, each bound to its JSON key.
 */
package com.belnono.utpl.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServiceAuthResponse implements Serializable {

    @SerializedName("Ent_id")
    int ent_id;
    /**
     * The key Identificacion is stored in the field cedula and exposed through getCedula and
     * setCedula.
     */
    @SerializedName("Identificacion")
    String cedula;
    /**
     * Nombres and Apellidos arrive as two separate strings, and nothing here joins them into a
     * full name.
     */
    @SerializedName("Nombres")
    String name;
    @SerializedName("Apellidos")
    String lastName;
    /**
     * Token has no annotation, so under Gson's default naming it reads the key Token; the getter
     * returns it as stored, possibly null.
     */
    String Token;
    @SerializedName("Email")
    String email;
    @SerializedName("Telefono")
    String telefono;

    /**
     * The parameter order differs from the getter order: token comes between lastName and email.
     */
    public ServiceAuthResponse(int ent_id, String cedula, String name, String lastName, String token, String email, String telefono) {
        this.ent_id = ent_id;
        this.cedula = cedula;
        this.name = name;
        this.lastName = lastName;
        Token = token;
        this.email = email;
        this.telefono = telefono;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCedula() {
        return cedula;
    }

    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public int getEnt_id() {
        return ent_id;
    }

    public void setEnt_id(int ent_id) {
        this.ent_id = ent_id;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
