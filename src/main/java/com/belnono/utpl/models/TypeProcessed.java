/*
 * Holds a procedure type's id, nombre and descripcion as strings; only id and nombre have getters,
 * so descripcion is kept but not exposed.
 */
package com.belnono.utpl.models;

import java.io.Serializable;

/**
 * Gson model for a procedure type.
 */
public class TypeProcessed implements Serializable {

    String id;

    String nombre;

    String descripcion;

    public TypeProcessed(String id, String nombre, String descripcion) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }
}
