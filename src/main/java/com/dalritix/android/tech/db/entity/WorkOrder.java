/*
 * Work order record filled by Gson from snake_case keys: the building and equipment it concerns,
 * what it demands (photo, QR scan, checklist), status, priority and several time fields. localId,
 * localTimestamp, synced and isDraft have no JSON name. WorkOrderDetails and WorkOrderView extend
 * it.
 */
package com.dalritix.android.tech.db.entity;

import com.google.gson.annotations.SerializedName;

public class WorkOrder {

    public Long localId;

    @SerializedName("id")
    public Long id;

    @SerializedName("building_id")
    public Long buildingId;

    @SerializedName("equipment_id")
    public Long equipmentId;

    @SerializedName("equipment_name")
    public String equipmentName;

    @SerializedName("photo_capture_required")
    public Boolean photoCaptureRequired;

    @SerializedName("qr_scan_required")
    public Boolean qrScanRequired;

    @SerializedName("description")
    public String description;

    @SerializedName("status")
    public Long status;

    @SerializedName("created")
    public Long created;

    @SerializedName("priority_id")
    public Long priorityId;

    @SerializedName("date_of_execution")
    public Long dateOfExecution;

    @SerializedName("work_type")
    public String workType;

    @SerializedName("date_of_assign")
    public Long dateOfAssign;

    @SerializedName("due_date")
    public Long dueDate;

    @SerializedName("break_object")
    public String breakObject;

    @SerializedName("break_place")
    public String breakPlace;

    @SerializedName("use_checklist")
    public Boolean useChecklist;

    public Long localTimestamp;

    /**
     * synced is a primitive and starts false, while isDraft is boxed and stays null until it is
     * set.
     */
    public boolean synced;
    public Boolean isDraft;
}
