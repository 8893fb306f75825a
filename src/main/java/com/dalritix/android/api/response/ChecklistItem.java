/*
 * Holds one checklist item of a task as read from JSON, with its completion state; it has only
 * getters, so its values come from deserialization alone.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;

public class ChecklistItem {

    @SerializedName("id")
    private Long itemId;

    @SerializedName("title")
    private String title;

    @SerializedName("photo_capture_required")
    private boolean photoCaptureRequired;

    /**
     * Primitive boolean: an absent key reads as false.
     */
    @SerializedName("completed")
    private boolean completed;

    public boolean isCompleted() {
        return completed;
    }

    public Long getItemId() {
        return itemId;
    }

    public boolean isPhotoCaptureRequired() {
        return photoCaptureRequired;
    }

    public String getTitle() {
        return title;
    }

}
