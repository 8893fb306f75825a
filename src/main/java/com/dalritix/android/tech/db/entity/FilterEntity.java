/*
 * Room table of saved list filters and sorts: filter_key is the non-null primary key, so at most
 * one row exists per key, and each row pairs a stored value with a display name.
 */
package com.dalritix.android.tech.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One saved list filter or sort of the manager's application list, one row per filter_key.
 */
@Entity
public class FilterEntity {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "filter_key")
    public String key;

    @ColumnInfo(name = "filter_value")
    public String value;

    @ColumnInfo(name = "filter_name")
    public String name;

    public FilterEntity(@NonNull String key, String value, String name) {
        this.key = key;
        this.value = value;
        this.name = name;
    }
}
