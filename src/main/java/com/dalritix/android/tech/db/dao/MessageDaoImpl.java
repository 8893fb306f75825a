/*
 * Room data access for two message tables, built around one RoomDatabase. The constructor prepares
 * the insert, delete and update statements once, and every write method runs them inside a
 * database transaction. Single-statement updates and deletes all pass through __execute, which
 * binds long arguments by position and hands the shared statement back afterwards. insertItemsFor
 * and insertItemFor wrap a delete and an insert in one outer transaction, so the swap commits or
 * rolls back as a whole. Reads either walk a cursor into entity objects, or return LiveData that
 * re-runs a UNION query over both tables whenever either one changes.
 */
package com.dalritix.android.tech.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalritix.android.tech.db.entity.Message;
import com.dalritix.android.tech.db.entity.OfflineMessage;
import com.dalritix.android.tech.db.view.LocalRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Chat messages: the ones received from the server (MessageEntity) and the outbox of messages
 * still to send (MessageOfflineEntity, last_try set after a failed attempt). The chat shows both
 * as one list of LocalRecord rows ordered by time.
 */
public final class MessageDaoImpl extends ReportDao {
  /**
   * Every adapter and shared statement below is bound to this database, and every method opens its
   * transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one queue row; INSERT OR REPLACE overwrites a row that conflicts on a unique key rather
   * than rejecting the insert.
   */
  private final EntityInsertionAdapter<OfflineMessage> __insertionAdapterOfOfflineMessage;

  /**
   * Matches the queue row by id only, so the other fields of the passed object do not affect which
   * row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<OfflineMessage> __deletionAdapterOfOfflineMessage;

  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  /**
   * Shared statements are compiled once and reused; each use must acquire the statement and then
   * release it, as __execute does.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetLastTry;

  private final SharedSQLiteStatement __preparedStmtOfClearLastTry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItemsFor;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineMessage = new EntityInsertionAdapter<OfflineMessage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MessageOfflineEntity` (`id`,`type`,`comment`,`file_url`,`problem_file`,`author_id`,`author_name`,`application_id`,`timestamp`,`synced`,`last_try`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineMessage value) {
        // Bind indexes follow the column list above, where author_id is 6 and author_name is 7.
        // The MessageEntity insert has these two the other way round, so reordering either column
        // list means renumbering its bind calls.
        bindLong(stmt, 1, value.id);
        bindString(stmt, 2, value.type);
        bindString(stmt, 3, value.comment);
        bindString(stmt, 4, value.fileUrl);
        bindBoolean(stmt, 5, value.problemFile);
        bindLong(stmt, 6, value.authorId);
        bindString(stmt, 7, value.authorName);
        bindLong(stmt, 8, value.appId);
        bindLong(stmt, 9, value.timestamp);
        bindBoolean(stmt, 10, value.synced);
        // localId is written into last_try, and getAllSummaries reads last_try back into localId,
        // so the two places must stay paired.
        bindLong(stmt, 11, value.localId);
      }
    };
    this.__deletionAdapterOfOfflineMessage = new EntityDeletionOrUpdateAdapter<OfflineMessage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MessageOfflineEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineMessage value) {
        // A null id binds NULL, and `id = NULL` matches no row in SQL, so such an object deletes
        // nothing.
        bindLong(stmt, 1, value.id);
      }
    };
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MessageEntity` (`messageId`,`type`,`comment`,`file_url`,`problem_file`,`author_name`,`author_id`,`application_id`,`timestamp`,`synced`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        // value.id fills the messageId column of the received-message table.
        bindLong(stmt, 1, value.id);
        bindString(stmt, 2, value.type);
        bindString(stmt, 3, value.comment);
        bindString(stmt, 4, value.fileUrl);
        bindBoolean(stmt, 5, value.problemFile);
        bindString(stmt, 6, value.authorName);
        bindLong(stmt, 7, value.authorId);
        bindLong(stmt, 8, value.appId);
        bindLong(stmt, 9, value.timestamp);
        bindBoolean(stmt, 10, value.synced);
      }
    };
    this.__preparedStmtOfSetLastTry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new last_try value and placeholder 2 is the queue row id;
        // setLinkedId passes its arguments to __execute in that order.
        return "UPDATE messageofflineentity SET last_try = ? WHERE id = ?";
      }
    };
    this.__preparedStmtOfClearLastTry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE messageofflineentity SET last_try = NULL WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteItemsFor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every received message of one application; it runs alone and also as the first
        // step of insertItemsFor.
        return "DELETE FROM messageentity WHERE application_id = ?";
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes one queue row by id; insertItemFor runs it before storing the server's copy.
        return "DELETE FROM messageofflineentity WHERE id = ?";
      }
    };
  }

  /**
   * A null value binds SQL NULL instead of failing on unboxing, so optional fields round-trip as
   * NULL.
   */
  private static void bindLong(SupportSQLiteStatement stmt, int index, Long value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  /**
   * Stores true as 1 and false as 0; for example, synced = true binds 1.
   */
  private static void bindBoolean(SupportSQLiteStatement stmt, int index, Boolean value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value ? 1 : 0);
    }
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  /**
   * Checks isNull first, so a NULL column comes back as null rather than a number and "not set"
   * stays apart from 0.
   */
  private static Long readLong(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getLong(index);
  }

  /**
   * Any non-zero integer reads as true: a stored 2 gives true, 0 gives false and NULL gives null.
   */
  private static Boolean readBoolean(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
  }

  /**
   * Returns the whole outbox oldest first, one OfflineMessage per row, and an empty table yields
   * an empty list. Column indexes are looked up by name once, before the loop, and the lookup
   * throws if a column is missing.
   */
  @Override
  public List<OfflineMessage> getAllSummaries() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM messageofflineentity ORDER BY timestamp ASC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfProblemFile = CursorUtil.getColumnIndexOrThrow(_cursor, "problem_file");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndexOrThrow(_cursor, "author_id");
      final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfLastTry = CursorUtil.getColumnIndexOrThrow(_cursor, "last_try");
      final List<OfflineMessage> _result = new ArrayList<OfflineMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final OfflineMessage _item = new OfflineMessage();
        _item.id = readLong(_cursor, _cursorIndexOfId);
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _item.fileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        _item.problemFile = readBoolean(_cursor, _cursorIndexOfProblemFile);
        _item.authorId = readLong(_cursor, _cursorIndexOfAuthorId);
        _item.authorName = _cursor.getString(_cursorIndexOfAuthorName);
        _item.appId = readLong(_cursor, _cursorIndexOfAppId);
        _item.timestamp = readLong(_cursor, _cursorIndexOfTimestamp);
        _item.synced = readBoolean(_cursor, _cursorIndexOfSynced);
        _item.localId = readLong(_cursor, _cursorIndexOfLastTry);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes one queue row in its own transaction; if the insert throws, endTransaction runs without
   * success, so the change is rolled back and the exception propagates.
   */
  @Override
  public void insertSummary(OfflineMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * A missing row is not an error here; the delete simply changes nothing.
   */
  @Override
  public void deleteSummary(OfflineMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOfflineMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The chat of one application: received messages (remoteId and serverTimestamp NULL) and queued
   * ones (remoteId = last_try, serverTimestamp = the queue row id), oldest first.
   */
  @Override
  public LiveData<List<LocalRecord>> watchItems(long reportId) {
    // Both halves must list the same columns in the same order for UNION ALL, and received rows
    // fill remote_id and queue_id with NULL. UNION ALL keeps every row, and the final ORDER BY
    // sorts the combined result, so queued and received messages interleave by timestamp.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT author_id AS local_id, NULL AS remote_id, type, comment, file_url, author_name, synced, timestamp, NULL AS queue_id FROM messageentity WHERE application_id = ? UNION ALL SELECT author_id AS local_id, last_try AS remote_id, type, comment, file_url, author_name, synced, timestamp, id AS queue_id FROM messageofflineentity WHERE application_id = ? ORDER BY timestamp ASC", 2);
    // The same reportId filters both halves, one placeholder each.
    _statement.bindLong(1, reportId);
    _statement.bindLong(2, reportId);
    // The tracker re-runs call() whenever either listed table changes, so inserts, deletes and
    // last_try updates all refresh observers. A table left out of this array would not trigger a
    // refresh.
    return __db.getInvalidationTracker().createLiveData(new String[] {"messageentity", "messageofflineentity"}, false, new Callable<List<LocalRecord>>() {
      @Override
      public List<LocalRecord> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "local_id");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "author_name");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "queue_id");
          final List<LocalRecord> _result = new ArrayList<LocalRecord>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LocalRecord _item = new LocalRecord();
            // local_id carries author_id from both tables.
            _item.localId = readLong(_cursor, _cursorIndexOfLocalId);
            _item.remoteId = readLong(_cursor, _cursorIndexOfRemoteId);
            _item.key = _cursor.getString(_cursorIndexOfType);
            _item.value = _cursor.getString(_cursorIndexOfComment);
            _item.unit = _cursor.getString(_cursorIndexOfFileUrl);
            // unit and path both hold file_url.
            _item.path = _item.unit;
            _item.source = _cursor.getString(_cursorIndexOfAuthorName);
            _item.synced = readBoolean(_cursor, _cursorIndexOfSynced);
            _item.updatedAt = readLong(_cursor, _cursorIndexOfTimestamp);
            _item.serverTimestamp = readLong(_cursor, _cursorIndexOfQueueId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // One query statement serves every re-run of call(), so it is released only when this
      // callable is finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Inserts all messages in one transaction: either every row is written or, on failure, none is.
   * Rows that conflict with stored ones replace them.
   */
  @Override
  public void insertItems(List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertItem(Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Stamps the failed attempt (last_try) on the queued message reportId.
   */
  @Override
  public void setLinkedId(long reportId, long linkedId) {
    // linkedId fills the first placeholder (last_try) and reportId the second (id); swapping the
    // two would stamp the wrong row.
    __execute(__preparedStmtOfSetLastTry, linkedId, reportId);
  }

  /**
   * Replaces the stored messages of one application with the server's set, in one transaction.
   */
  @Override
  public void insertItemsFor(long serial, List<Message> messages) {
    // The calls below open their own transactions, which nest inside this one, so a failure in
    // insertItems also undoes the delete. An empty list leaves the application with no received
    // messages.
    __db.beginTransaction();
    try {
      // The delete must come first; otherwise any new row carrying this application_id would be
      // removed together with the old ones.
      deleteItemsFor(serial);
      insertItems(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Moves a sent message out of the queue: drops queue row serial and stores the server's copy.
   */
  @Override
  public void insertItemFor(long serial, Message message) {
    // The queue row and the stored message change together: if the insert fails the queue row is
    // kept, so the message never disappears from both tables.
    __db.beginTransaction();
    try {
      deleteById(serial);
      insertItem(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets last_try back to NULL on queue row currentSerial, undoing setLinkedId; if no row matches,
   * nothing changes.
   */
  @Override
  public void clearItemsFor(long currentSerial) {
    __execute(__preparedStmtOfClearLastTry, currentSerial);
  }

  @Override
  public void deleteItemsFor(long serial) {
    __execute(__preparedStmtOfDeleteItemsFor, serial);
  }

  @Override
  public void deleteById(long summaryId) {
    __execute(__preparedStmtOfDeleteById, summaryId);
  }

  /**
   * Binds args to placeholders 1..n in order, so (linkedId, reportId) become ?1 and ?2, then runs
   * the update or delete in its own transaction.
   */
  private void __execute(SharedSQLiteStatement statement, long... args) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement; the finally below gives it back with
    // release even if the update throws.
    final SupportSQLiteStatement _stmt = statement.acquire();
    for (int i = 0; i < args.length; i++) {
      _stmt.bindLong(i + 1, args[i]);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }
}
