/*
 * Saves StatusInfo objects as StatusEntity rows through one insert adapter created in the
 * constructor. insertStatuses writes a whole list in one transaction.
 */
package com.dalritix.android.tech.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalritix.android.tech.db.entity.StatusInfo;

import java.util.List;

/**
 * Writes the status list to StatusEntity (status_key, status_name, type); a status already stored
 * is replaced.
 */
public final class StatusDaoImpl extends StatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatusInfo> __insertionAdapterOfStatusInfo;

  public StatusDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusInfo = new EntityInsertionAdapter<StatusInfo>(__db) {
      @Override
      public String createQuery() {
        // statusKey goes to the id column and statusName to name, at bind positions 1 and 2. Rows
        // that conflict on a unique key are replaced.
        return "INSERT OR REPLACE INTO `StatusEntity` (`id`,`name`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusInfo value) {
        // Each null field binds SQL NULL instead of failing on unboxing.
        if (value.statusKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.statusKey);
        }
        if (value.statusName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.statusName);
        }
        if (value.type == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.type);
        }
      }
    };
  }

  @Override
  public void insertStatuses(List<StatusInfo> statuses) {
    // All statuses commit together, or none do if one insert fails.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatusInfo.insert(statuses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
