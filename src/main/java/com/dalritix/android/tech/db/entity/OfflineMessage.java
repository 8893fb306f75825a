/*
 * Locally stored message with the same fields as Message plus localId, and no Gson names on any of
 * them.
 */
package com.dalritix.android.tech.db.entity;

import android.annotation.SuppressLint;

public class OfflineMessage {

    public Long id;

    public String type;

    public String comment;

    public String fileUrl;

    public Boolean problemFile;

    public String authorName;

    public Long authorId;

    public Long appId;

    public Long timestamp;

    public Boolean synced;

    public Long localId;

    /**
     * Unlike Message.toString this includes synced, where %b prints false for null; author id
     * comes before author name here.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        return String.format("MessageOfflineEntity id: %d, type: %s, comment: %s, url: %s, author id: %d, author name: %s, app id: %d, timestamp: %d, synced: %b",
                this.id, this.type, this.comment, this.fileUrl, this.authorId, this.authorName, this.appId, this.timestamp, this.synced);

    }
}
