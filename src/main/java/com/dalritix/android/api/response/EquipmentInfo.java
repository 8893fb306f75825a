/*
 * Read-only equipment record bound by Gson from JSON keys such as building_id, equipment_cat and
 * serial. Every field has only a getter, so instances are filled by deserialization alone.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;

public class EquipmentInfo {

    /**
     * Boxed Long, so an absent building_id stays null instead of becoming zero.
     */
    @SerializedName("building_id")
    private Long buildingId;

    @SerializedName("building_name")
    private String buildingName;

    @SerializedName("equipment_id")
    private Long equipmentId;

    @SerializedName("equipment_name")
    private String equipmentName;

    @SerializedName("equipment_type")
    private String equipmentType;

    @SerializedName("equipment_cat")
    private String equipmentCategory;

    @SerializedName("serial")
    private String serialNumber;

    @SerializedName("model")
    private String model;

    /**
     * Kept as the raw string from the response; no parsing happens here.
     */
    @SerializedName("created")
    private String created;

    public Long getBuildingId() {
        return buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getCreated() {
        return created;
    }

    public String getEquipmentCategory() {
        return equipmentCategory;
    }

    public Long getEquipmentId() {
        return equipmentId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

}
