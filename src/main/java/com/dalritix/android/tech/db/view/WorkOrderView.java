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
}
