/*
 * Gson model of a building as the list and info endpoints return it. Numeric-looking values such
 * as app_count and eq_count are mapped as strings. Every field is boxed or a reference, so missing
 * keys stay null.
 */
package com.dalritix.android.buildings.model;

import com.google.gson.annotations.SerializedName;

public class Building {

    @SerializedName("id")
    private Long id;

    /**
     * Numeric flag, read only through isActive.
     */
    @SerializedName("active")
    private Integer active;

    @SerializedName("name")
    private String name;

    @SerializedName("address")
    private String address;

    @SerializedName("app_count")
    private String appCount;

    @SerializedName("eq_count")
    private String eqCount;

    @SerializedName("contacts")
    private String contacts;

    @SerializedName("latitude")
    private Double latitude;

    @SerializedName("longitude")
    private Double longitude;

    @SerializedName("area_polygon")
    private String areaPolygon;

    @SerializedName("created")
    private String created;

    @SerializedName("company")
    private String company;

    @SerializedName("building_manager")
    private String buildingManager;


    public String getAddress() {
        return address;
    }

    public String getBuildingManager() {
        return buildingManager;
    }

    public String getContacts() {
        return contacts;
    }

    public String getCreated() {
        return created;
    }

    public String getEqCount() {
        return eqCount;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * True only when active equals 1. A null or any other value counts as inactive, so a missing
     * key never throws on unboxing.
     */
    public boolean isActive() {
        return active != null && active == 1;
    }
}
