package com.dalritix.android.tech.db.view;

import com.dalritix.android.tech.db.entity.WorkOrder;

/**
 * WorkOrder plus joined display fields. Every added field is boxed and may be null.
 */
public class WorkOrderView extends WorkOrder {
    public String buildingName;

    public Integer photoCount;
    public Double latitude;
    public Double longitude;
    public Boolean overdue;
    public Integer checklistDone;

    public String comment;
    public String assignee;
    public String address;

    public Boolean pending;

    /**
     * Joined by ApplicationDao_Impl: the status name and its type (timerStatus, like address,
     * holds the type; "close" marks a closed application), the priority name and colour, the
     * building's GPS rule, and the two flags under the names the list reads.
     */
    public String statusName;
    public String timerStatus;
    public String priorityName;
    public String priorityColor;
    public Boolean gpsRequired;
    public Boolean cameraOnly;
    public boolean photoRequired;
    public boolean checklistRequired;
}
