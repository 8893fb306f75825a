/*
 * Implements the filter table over a Room database. Writes go through a reusable insert adapter or
 * a shared delete statement, each inside its own transaction. Both reads run the same query and
 * turn each row's three text columns into a new FilterEntity; the live read re-runs whenever the
 * table changes, and the other runs once on the calling thread.
 */
package com.dalritix.android.tech.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalritix.android.tech.db.entity.FilterEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FilterDaoImpl extends FilterDao {
  private final RoomDatabase database;

  /**
   * Turns one FilterEntity into a bound insert. With INSERT OR REPLACE, a row that clashes on a
   * unique or primary key column is replaced instead of raising an error.
   */
  private final EntityInsertionAdapter<FilterEntity> insertionAdapter;

  /**
   * One compiled delete statement is reused across calls, so each acquire must be paired with a
   * release before the next call can take it.
   */
  private final SharedSQLiteStatement deleteStatement;

  public FilterDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<FilterEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FilterEntity` (`filter_key`,`filter_value`,`filter_name`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FilterEntity value) {
        // Fields bind to placeholders 1 to 3 in column order (key, value, name), and a null field
        // becomes SQL NULL instead of failing in bindString.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM filterentity WHERE filter_key = ?";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<FilterEntity>> getAllLive() {
    final String _sql = "SELECT * FROM filterentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker re-runs the callable on each change to filterentity and posts the new list; the
    // false flag runs the query outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"filterentity"}, false, new Callable<List<FilterEntity>>() {
      @Override
      public List<FilterEntity> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_key");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_value");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_name");
          // The list is presized to the row count, and an empty table yields an empty list rather
          // than null.
          final List<FilterEntity> _result = new ArrayList<FilterEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FilterEntity _item;
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            final String _tmpValue;
            _tmpValue = _cursor.getString(_cursorIndexOfValue);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item = new FilterEntity(_tmpKey,_tmpValue,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is released only when this callable is collected, because the LiveData
      // may run it again after every invalidation.
      @Override
      protected void finalize() {
        _statement.release();
      }});
  }

  @Override
  public void insert(FilterEntity entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(String filterKey) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    // A null key binds NULL, and because filter_key = NULL is never true in SQL, such a call
    // deletes no rows.
    if (filterKey == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, filterKey);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement is released after the transaction ends, even when the delete throws, so the
      // next delete can acquire it.
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public List<FilterEntity> getAll() {
    final String _sql = "SELECT * FROM filterentity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs synchronously on the calling thread and returns a snapshot that does not follow later
    // changes.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_value");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "filter_name");
      final List<FilterEntity> _result = new ArrayList<FilterEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FilterEntity _item;
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item = new FilterEntity(_tmpKey,_tmpValue,_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
