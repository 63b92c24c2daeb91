/*
 * Holds a center lookup result: an InCountry flag, a list of NearCenter entries with a NearItems
 * count, the full center list under the JSON key "CompleteOffice", and a Catalog.
 */
package com.belnono.utpl.models;

import com.belnono.libcore.util.CommonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CenterResult implements Serializable {

    boolean InCountry;

    List<NearCenter> NearOffice;

    @SerializedName("CompleteOffice")
    List<Center> centerList;

    Catalog catalog;

    /**
     * NearItems is stored on its own; it is neither derived from nor checked against the size of
     * NearOffice.
     */
    int NearItems;

    public CenterResult(boolean inCountry, int nearItems, List<NearCenter> nearOffice, List<Center> centerList, Catalog catalog) {
        InCountry = inCountry;
        NearOffice = nearOffice;
        this.centerList = centerList;
        this.catalog = catalog;
        NearItems = nearItems;
    }

    public boolean isInCountry() {
        return InCountry;
    }

    public void setInCountry(boolean inCountry) {
        InCountry = inCountry;
    }

    public List<NearCenter> getNearOffice() {
        return NearOffice;
    }

    public void setNearOffice(List<NearCenter> nearOffice) {
        NearOffice = nearOffice;
    }

    public List<Center> getCenterList() {
        // When CommonUtils.isNullOrEmpty accepts centerList, a new empty ArrayList is returned
        // instead, so callers never get null, but items added to that list are not kept.
        if(CommonUtils.isNullOrEmpty(centerList)){
            return new ArrayList<>();
        }else {
            return centerList;
        }
    }

    public void setCenterList(List<Center> centerList) {
        this.centerList = centerList;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public int getNearItems() {
        return NearItems;
    }

    public void setNearItems(int nearItems) {
        NearItems = nearItems;
    }
}
