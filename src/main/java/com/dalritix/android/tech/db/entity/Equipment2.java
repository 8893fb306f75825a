/*
 * Equipment record filled by Gson, with model, serial number, its building_id and counts of total
 * and active applications; every field is boxed, so missing keys stay null.
 */
package com.dalritix.android.tech.db.entity;

import com.google.gson.annotations.SerializedName;

public class Equipment2 {
    public Long localId;

    @SerializedName("id")
    public Long id;

    @SerializedName("name")
    public String name;

    @SerializedName("model")
    public String model;

    @SerializedName("serial_number")
    public String serialNumber;

    @SerializedName("building_id")
    public Long buildingId;

    @SerializedName("apps_total")
    public Integer appsTotal;

    @SerializedName("apps_active")
    public Integer appsActive;

    @SerializedName("created")
    public Long created;

    public Long localTimestamp;
}
