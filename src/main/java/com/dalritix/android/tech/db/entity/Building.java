/*
 * Plain data holder for one building as exchanged with the server and kept locally. Gson fills
 * each @SerializedName field from its snake_case JSON key. Every field is a boxed type, so a key
 * missing from the JSON leaves its field null. localId, synced and localTimestamp carry no JSON
 * name. BuildingView extends this class, and AppBuildingInfo reads checkedIn to choose between
 * arrival and departure.
 */
package com.dalritix.android.tech.db.entity;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.base.utils.GeoPoint;

import java.util.List;

public class Building {
    public Long localId;

    @SerializedName("id")
    public Long id;

    @SerializedName("name")
    public String name;

    @SerializedName("address")
    public String address;

    @SerializedName("contacts")
    public String contacts;

    @SerializedName("area_polygon")
    public List<GeoPoint> areaPolygon;

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("apps_total")
    public Integer appsTotal;

    @SerializedName("apps_active")
    public Integer appsActive;

    @SerializedName("priority_id")
    public Long priorityId;

    @SerializedName("checked_in")
    public Boolean checkedIn;

    @SerializedName("checked_in_timestamp")
    public Long checkedInTimestamp;

    @SerializedName("created")
    public Long created;

    @SerializedName("due_time")
    public Long dueTime;

    @SerializedName("gps_required")
    public Boolean gpsRequired;

    public Boolean synced;

    public Long localTimestamp;

    @Override
    public String toString() {
        // Prints only id and localId, in that order; every other field is left out.
        return String.format("BuildingEntity building_id: %d, user_id: %d", id, localId);
    }
}
