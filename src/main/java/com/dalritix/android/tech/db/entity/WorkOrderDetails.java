/*
 * Work order together with its checklist items and attached files, as read from JSON.
 */
package com.dalritix.android.tech.db.entity;

import com.google.gson.annotations.SerializedName;
import com.dalritix.android.model.ProblemReport;

import java.util.List;

public class WorkOrderDetails extends WorkOrder {

    @SerializedName("checklist_items")
    public List<ChecklistItem> checklistItems;

    @SerializedName("files")
    public List<ProblemReport> files;

    /**
     * Expects files to be set; true as soon as any file reports isProblem, and false for an empty
     * list.
     */
    public boolean hasProblemFiles() {
        return files.stream().anyMatch(ProblemReport::isProblem);
    }
}
