package com.dalritix.android.tech.db.view;

/**
 * Key-value record with unit and source. Every field is boxed and may be null.
 */
public class LocalRecord {
    public Long localId;
    public Long remoteId;
    public String key;
    public String value;
    public String unit;
    public String source;
    public Boolean synced;
    public Long updatedAt;
    public Long serverTimestamp;

    /**
     * The file's address, the same value as unit (MessageAdapter's name for it).
     */
    public String path;
}
