/*
 * Equipment record bound by Gson from one entry of the list endpoint's equipment_list; getters
 * expose the id, name, serial number, model and created value.
 */
package com.dalritix.android.equipment.model;

import com.google.gson.annotations.SerializedName;

public class Equipment2 {

    @SerializedName("id")
    private Long equipmentId;

    @SerializedName("name")
    private String name;

    @SerializedName("building_id")
    private Long buildingId;

    @SerializedName("building_name")
    private String buildingName;

    @SerializedName("type_id")
    private Long typeId;

    @SerializedName("type_name")
    private String typeName;

    /**
     * Read from the camel-case key companyId, unlike the snake-case keys around it.
     */
    @SerializedName("companyId")
    private Long companyId;

    @SerializedName("company_name")
    private String companyName;

    /**
     * Null when absent, which makes EquipmentListAdapter hide the serial line.
     */
    @SerializedName("serial_number")
    private String serialNumber;

    @SerializedName("model")
    private String model;

    /**
     * Raw string; EquipmentListAdapter formats it through TimeUtils.
     */
    @SerializedName("created")
    private String created;

    public String getCreated() {
        return created;
    }

    public Long getEquipmentId() {
        return equipmentId;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

}
