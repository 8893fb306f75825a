/*
 * One status from the server: its numeric key, display name and type string.
 */
package com.dalritix.android.tech.db.entity;

import com.google.gson.annotations.SerializedName;

public class StatusInfo {
    @SerializedName("status_key")
    public Long statusKey;

    @SerializedName("status_name")
    public String statusName;

    @SerializedName("type")
    public String type;
}
