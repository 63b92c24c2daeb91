/*
 * Holds the country, province and city lists passed to the constructor, and the getters return
 * those same references; nothing in this class links a province to its country or a city to its
 * province.
 */
package com.belnono.utpl.models;

import java.io.Serializable;
import java.util.List;

/**
 * The three place catalogs loaded together for the centre screens.
 */
public class Catalog implements Serializable {

    List<Country> countries;

    List<Province> provinces;

    List<City> cities;

    public Catalog(List<Country> countries, List<Province> provinces, List<City> cities) {
        this.countries = countries;
        this.provinces = provinces;
        this.cities = cities;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    public List<City> getCities() {
        return cities;
    }
}
