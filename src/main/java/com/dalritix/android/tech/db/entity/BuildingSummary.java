/*
 * Lighter building record with location and equipment counts, filled by Gson from snake_case keys;
 * localId and localTimestamp have no JSON name.
 */
package com.dalritix.android.tech.db.entity;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.base.utils.GeoPoint;

import java.util.List;

public class BuildingSummary {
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

    /**
     * equipmnts_total and equipment_total are two separate keys that feed two separate fields;
     * each field stays null when its key is absent.
     */
    @SerializedName("equipmnts_total")
    public Integer equipmentsTotal;

    @SerializedName("equipment_total")
    public Integer equipmentTotal;

    @SerializedName("created")
    public Long created;

    public Long localTimestamp;
}
