/*
 * Holds one center as parsed from JSON: ids for country, province and city, an address and
 * coordinates, contact details, and a list of pedagogic items that each carry schedule items. The
 * two constructors fill different subsets. One sets contact, schedule, type and distance; the
 * other sets pedagogicItems. Fields a constructor leaves out keep null or 0. Getters and setters
 * read and write the fields directly, with no checks.
 */
package com.belnono.utpl.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Center implements Serializable {

    @SerializedName("Identifier")
    int center_id;

    @SerializedName("Name")
    String name;

    /**
     * Country, province and city arrive as numeric ids, not names.
     */
    @SerializedName("Country")
    int country_id;

    @SerializedName("Province")
    int province_id;

    @SerializedName("City")
    int city_id;

    String Address;

    /**
     * Coordinates are plain doubles with no range check, so a key missing from the JSON leaves 0,
     * which cannot be told apart from a real 0.
     */
    double Latitude;

    double Longitude;

    String Schedule;

    String Coordinator;

    String Phone;

    String Email;

    String Type;

    /**
     * Distance is kept as a String, so any formatting or units come from the source and are not
     * computed here.
     */
    String distance;

    /**
     * Java serialization of a Center reaches this list too; PedagogicItems and its ScheduleItem
     * entries both implement Serializable.
     */
    @SerializedName("PedagogicItems")
    List<PedagogicItems> pedagogicItems;

    /**
     * Leaves pedagogicItems null, so getPedagogicItems returns null for a center built this way.
     */
    public Center(int center_id, String name, int country_id, int province_id, int city_id, String address, double latitude, double longitude, String schedule, String coordinator, String phone, String email, String type, String distance) {
        this.center_id = center_id;
        this.name = name;
        this.country_id = country_id;
        this.province_id = province_id;
        this.city_id = city_id;
        Address = address;
        Latitude = latitude;
        Longitude = longitude;
        Schedule = schedule;
        Coordinator = coordinator;
        Phone = phone;
        Email = email;
        Type = type;
        this.distance = distance;
    }

    /**
     * Leaves Schedule, Coordinator, Phone, Email, Type and distance null.
     */
    public Center(int center_id, String name, int country_id, int province_id, int city_id, String address, double latitude, double longitude, List<PedagogicItems> pedagogicItems) {
        this.center_id = center_id;
        this.name = name;
        this.country_id = country_id;
        this.province_id = province_id;
        this.city_id = city_id;
        Address = address;
        Latitude = latitude;
        Longitude = longitude;
        this.pedagogicItems = pedagogicItems;
    }

    /**
     * Returns the stored list itself, which may be null; unlike CenterResult.getCenterList, there
     * is no empty fallback.
     */
    public List<PedagogicItems> getPedagogicItems() {
        return pedagogicItems;
    }

    public void setPedagogicItems(List<PedagogicItems> pedagogicItems) {
        this.pedagogicItems = pedagogicItems;
    }

    public int getCenter_id() {
        return center_id;
    }

    public void setCenter_id(int center_id) {
        this.center_id = center_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCountry_id() {
        return country_id;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getSchedule() {
        return Schedule;
    }

    public void setSchedule(String schedule) {
        Schedule = schedule;
    }

    public String getCoordinator() {
        return Coordinator;
    }

    public void setCoordinator(String coordinator) {
        Coordinator = coordinator;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
