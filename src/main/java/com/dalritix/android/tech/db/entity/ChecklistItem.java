/*
 * One checklist entry, tied to its application by appId. Its flags are primitive booleans, so a
 * missing JSON key leaves them false; PhotoRequiredFilter reads photoCaptureRequired.
 */
package com.dalritix.android.tech.db.entity;

import com.google.gson.annotations.SerializedName;

public class ChecklistItem {

        public Long localId;

        @SerializedName("id")
        public Long id;

        @SerializedName("title")
        public String title;

        @SerializedName("app_id")
        public Long appId;

        @SerializedName("completed")
        public boolean completed;

        @SerializedName("photo_capture_required")
        public boolean photoCaptureRequired;

        public boolean pending;
}
