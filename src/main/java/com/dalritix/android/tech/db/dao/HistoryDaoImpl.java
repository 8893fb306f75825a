/*
 * Stores and watches issue history rows in a Room database, serving insertAll and
 * getByApplicationIdLive. A batch write binds each Issue's six fields through one insert adapter
 * inside a single transaction, so the list is committed whole or not at all. The live read filters
 * by application id and rebuilds Issue objects whenever the history table changes. The numeric
 * fields are boxed longs, so in both directions SQL NULL maps to Java null rather than to zero.
 */
package com.dalritix.android.tech.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalritix.android.tech.db.entity.Issue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class HistoryDaoImpl implements DaoMarker {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Issue> insertionAdapter;

  public HistoryDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<Issue>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, an Issue that clashes with a stored row on a unique or primary
        // key column replaces that row, so inserting the same issues again updates them instead of
        // failing.
        return "INSERT OR REPLACE INTO `HistoryEntity` (`id`,`application_id`,`description`,`status`,`author_id`,`created`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Issue value) {
        // Fields bind to placeholders 1 to 6 in column order. A null boxed field is bound as NULL;
        // any other field is unboxed to a long, or bound as a string for the description.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.appId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.appId);
        }
        if (value.description == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.description);
        }
        if (value.status == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.status);
        }
        if (value.authorId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.authorId);
        }
        if (value.created == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.created);
        }
      }
    };
  }

  public void insertAll(List<Issue> items) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Every item runs the same compiled statement. If any item throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back the whole batch.
      insertionAdapter.insert(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  public LiveData<List<Issue>> getByApplicationIdLive(long applicationId) {
    final String _sql = "SELECT * FROM historyentity WHERE application_id = ?";
    // The id is bound once here, so every re-run of the live query keeps the same filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, applicationId);
    return database.getInvalidationTracker().createLiveData(new String[]{"historyentity"}, false, new Callable<List<Issue>>() {
      @Override
      public List<Issue> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          // The list is presized to the row count, and an application id with no history yields an
          // empty list.
          final List<Issue> _result = new ArrayList<Issue>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Issue _item;
            _item = new Issue();
            final Long _tmpId;
            // isNull is checked first so that a NULL cell becomes null instead of whatever getLong
            // returns for it; the same applies to each numeric column below.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            _item.id = _tmpId;
            final Long _tmpAppId;
            if (_cursor.isNull(_cursorIndexOfAppId)) {
              _tmpAppId = null;
            } else {
              _tmpAppId = _cursor.getLong(_cursorIndexOfAppId);
            }
            _item.appId = _tmpAppId;
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.description = _tmpDescription;
            final Long _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getLong(_cursorIndexOfStatus);
            }
            _item.status = _tmpStatus;
            final Long _tmpAuthorId;
            if (_cursor.isNull(_cursorIndexOfAuthorId)) {
              _tmpAuthorId = null;
            } else {
              _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
            }
            _item.authorId = _tmpAuthorId;
            final Long _tmpCreated;
            if (_cursor.isNull(_cursorIndexOfCreated)) {
              _tmpCreated = null;
            } else {
              _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            }
            _item.created = _tmpCreated;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when the callable is collected, because the tracker may run the
      // bound query again after each invalidation.
      @Override
      protected void finalize() {
        _statement.release();
      }});
  }
}
