/*
 * Message of an application as read from JSON by Gson: its type, comment, file URL, problem-file
 * flag, author and timestamp. appId and synced carry no @SerializedName, so Gson matches them only
 * by their field names.
 */
package com.dalritix.android.tech.db.entity;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

public class Message {

    @SerializedName("id")
    public Long id;

    @SerializedName("type")
    public String type;

    @SerializedName("comment")
    public String comment;

    @SerializedName("file_url")
    public String fileUrl;

    @SerializedName("problem_file")
    public Boolean problemFile;

    @SerializedName("author_name")
    public String authorName;

    @SerializedName("author_id")
    public Long authorId;

    public Long appId;

    @SerializedName("timestamp")
    public Long timestamp;

    public Boolean synced;

    /**
     * String.format prints "null" for any null field, and the DefaultLocale warning is suppressed,
     * so numbers follow the device locale; problemFile and synced are left out.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        return String.format("message id: %d, type: %s, comment: %s, url: %s, author name: %s, author id: %d, application id: %d, timestamp: %d",
                this.id,
                this.type, this.comment, this.fileUrl, this.authorName, this.authorId, this.appId, this.timestamp);
    }
}
