/*
 * Gson model of a file: its id and URL, exposed as public fields.
 */
package com.dalritix.android.applications.model;

import com.google.gson.annotations.SerializedName;

public class FileInfo {

    @SerializedName("id")
    public Long id;

    @SerializedName("file_url")
    public String fileUrl;
}
