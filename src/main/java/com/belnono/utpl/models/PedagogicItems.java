/*
 * Holds one pedagogic activity name and its list of schedule entries, parsed from JSON where the
 * list sits under the key "ScheduleList".
 */
package com.belnono.utpl.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PedagogicItems implements Serializable {

    /**
     * Unannotated, so under Gson's default naming it maps to the key PedagogicActivity.
     */
    String PedagogicActivity;

    @SerializedName("ScheduleList")
    List<ScheduleItem> scheduleItems;

    public PedagogicItems(String pedagogicActivity, List<ScheduleItem> scheduleItems) {
        PedagogicActivity = pedagogicActivity;
        this.scheduleItems = scheduleItems;
    }

    public String getPedagogicActivity() {
        return PedagogicActivity;
    }

    public void setPedagogicActivity(String pedagogicActivity) {
        PedagogicActivity = pedagogicActivity;
    }

    /**
     * Returns the stored list, which may be null.
     */
    public List<ScheduleItem> getScheduleItems() {
        return scheduleItems;
    }

    public void setScheduleItems(List<ScheduleItem> scheduleItems) {
        this.scheduleItems = scheduleItems;
    }
}
