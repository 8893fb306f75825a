/*
 * Kind of work with its name, a colour string and a finishing time split into separate minute and
 * hour values.
 */
package com.dalritix.android.tech.db.entity;

import com.google.gson.annotations.SerializedName;

public class WorkKind {

    @SerializedName("id")
    public Long id;

    @SerializedName("name")
    public String name;

    @SerializedName("finishing_time_minutes")
    public Integer finishingTimeMinutes;

    @SerializedName("finishing_time_hours")
    public Integer finishingTimeHours;

    @SerializedName("color")
    public String color;

}
