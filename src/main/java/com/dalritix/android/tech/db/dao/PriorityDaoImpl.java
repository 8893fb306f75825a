/*
 * Saves WorkKind objects as PriorityEntity rows through one insert adapter, which the constructor
 * builds against the given RoomDatabase. insertPriorities writes the whole list in a single
 * transaction.
 */
package com.dalritix.android.tech.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalritix.android.tech.db.entity.WorkKind;

import java.util.List;

/**
 * Writes the priority list (WorkKind) to PriorityEntity; a priority already stored is replaced.
 */
public final class PriorityDaoImpl extends PriorityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkKind> __insertionAdapterOfWorkKind;

  public PriorityDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkKind = new EntityInsertionAdapter<WorkKind>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a row that conflicts on a unique key instead of failing the batch.
        return "INSERT OR REPLACE INTO `PriorityEntity` (`id`,`name`,`finishing_time_minutes`,`finishing_time_hours`,`color`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkKind value) {
        // Each field binds SQL NULL when unset, so a missing color or finishing time is stored as
        // NULL rather than failing on unboxing.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.finishingTimeMinutes == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.finishingTimeMinutes);
        }
        if (value.finishingTimeHours == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.finishingTimeHours);
        }
        if (value.color == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.color);
        }
      }
    };
  }

  @Override
  public void insertPriorities(List<WorkKind> priorities) {
    // The whole list shares one transaction: if any row fails, all of them roll back, and an empty
    // list commits nothing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkKind.insert(priorities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
