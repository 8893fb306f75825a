package com.dalritix.android.tech.db.filter;

import com.dalritix.android.tech.db.entity.ChecklistItem;
import com.dalritix.android.tech.db.view.WorkOrderView;

import java.util.List;

public class PhotoCounter {

    public WorkOrderView building;

    public List<ChecklistItem> checklistItems;

    /**
     * Starts at 0 or 1 from the order's own flag, and a null flag counts as 0. With a checklist
     * that has, say, 3 flagged items, it returns 3 instead. A checklist with no flagged items
     * keeps the 0 or 1.
     */
    public long countPhotos() {
        long count = (this.building.photoCaptureRequired != null && this.building.photoCaptureRequired) ? 1L : 0L;
        // With a checklist, the number of items requiring a photo replaces the default when there are any
        if (Boolean.TRUE.equals(this.building.useChecklist)) {
            long checklistCount = checklistItems.stream().filter(PhotoRequiredFilter.INSTANCE).count();
            if (checklistCount > 0) count = checklistCount;
        }
        return count;
    }
}
