/*
 * Holds one editable checklist entry as Gson reads it from JSON: id, title, photo flag and a
 * deletion flag that is read from and written to the key DELETE.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;

public class ChecklistEntry {

    @SerializedName("id")
    private Long id;

    @SerializedName("title")
    private String title;

    @SerializedName("photo_capture_required")
    private boolean photoCaptureRequired;

    /**
     * Primitive boolean, so a missing DELETE key reads as false.
     */
    @SerializedName("DELETE")
    private boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    public Long getId() {
        return id;
    }

    public boolean isPhotoCaptureRequired() {
        return photoCaptureRequired;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only sets the flag; nothing in this class clears it, so an entry once marked stays deleted
     * in this object.
     */
    public void markDeleted() {
        this.deleted = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPhotoCaptureRequired(boolean photoCaptureRequired) {
        this.photoCaptureRequired = photoCaptureRequired;
    }

}
