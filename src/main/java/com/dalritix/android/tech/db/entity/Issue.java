/*
 * Issue raised on an application (app_id), with a description, numeric status, creation time and
 * author id, all read by Gson from snake_case keys.
 */
package com.dalritix.android.tech.db.entity;

import com.google.gson.annotations.SerializedName;

public class Issue {

    @SerializedName("id")
    public Long id;

    @SerializedName("app_id")
    public Long appId;

    @SerializedName("description")
    public String description;

    @SerializedName("status")
    public Long status;

    @SerializedName("created")
    public Long created;

    @SerializedName("author_id")
    public Long authorId;

}
