/*
 * Reads and writes technician applications with hand-written SQL. Reads are LiveData built from
 * VIEW_SELECT plus a WHERE clause, and they rerun whenever a table in VIEW_TABLES changes. Each
 * run reads the application rows, then loads all their checklist items in a second query, inside
 * one transaction. Writes use INSERT OR REPLACE adapters, plus shared statements run by __execute.
 * Each write opens its own transaction, so writes nest inside the replace methods. The bind and
 * read helpers map SQL NULL to Java null for boxed fields.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalritix.android.tech.db.entity.ChecklistItem;
import com.dalritix.android.tech.db.entity.ResourceRef;
import com.dalritix.android.tech.db.entity.WorkOrder;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.tech.db.view.WorkOrderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Applications (ApplicationEntity) with their checklist items, the queued closing statuses
 * (ApplicationStatusEntity) and the checklist ticks. The application views join the status, the
 * priority, the building (its check-in state overlaid by a newer queued check-in, as
 * BuildingCheckinDao does) and the counts of today's uploaded and of still queued files.
 */
public final class ApplicationDao_Impl extends MainDao {
  /**
   * Callers append only a WHERE and ORDER BY clause, so the text must end in a space.
   * building_checked_in takes the newest queued check-in for the same building and user, but only
   * if it is newer than the building row's timestamp (a missing timestamp counts as 0). Otherwise
   * it takes the row's own value. Example: the building row is at 100 with checked_in 0 and the
   * queue holds 90 and 120, so 120's value wins. With only 90 queued, the result is 0. files_today
   * counts 'file' messages stamped at or after local midnight, expressed as UTC seconds.
   * files_queued counts every queued 'file' message of the application.
   */
  private static final String VIEW_SELECT = "SELECT applicationentity.*, statusentity.name AS status_name, statusentity.type AS status_type, priorityentity.name AS priority_name, priorityentity.color AS priority_color, buildingentity.name AS building_name, buildingentity.latitude AS building_latitude, buildingentity.longitude AS building_longitude, buildingentity.gps_required AS building_gps_required, COALESCE((SELECT q.checked_in FROM checkinofflineentity AS q WHERE q.building_id = applicationentity.building_id AND q.user_id = applicationentity.user_id AND q.checked_in_timestamp > IFNULL(buildingentity.checked_in_timestamp, 0) ORDER BY q.checked_in_timestamp DESC LIMIT 1), buildingentity.checked_in) AS building_checked_in, (SELECT COUNT(*) FROM messageentity WHERE messageentity.application_id = applicationentity.application_id AND messageentity.type = 'file' AND messageentity.timestamp >= CAST(strftime('%s', 'now', 'localtime', 'start of day', 'utc') AS INTEGER)) AS files_today, (SELECT COUNT(*) FROM messageofflineentity WHERE messageofflineentity.application_id = applicationentity.application_id AND messageofflineentity.type = 'file') AS files_queued FROM applicationentity LEFT JOIN statusentity ON applicationentity.status = statusentity.id LEFT JOIN priorityentity ON applicationentity.priority_id = priorityentity.id LEFT JOIN buildingentity ON buildingentity.building_id = applicationentity.building_id AND buildingentity.user_id = applicationentity.user_id ";

  /**
   * A write to any of these tables reruns every open view query. The checklist item table is
   * listed because its items are read in the same run, although VIEW_SELECT does not name it.
   */
  private static final String[] VIEW_TABLES = new String[] {"applicationentity", "statusentity", "priorityentity", "buildingentity", "checkinofflineentity", "messageentity", "messageofflineentity", "applicationchecklistitementity"};

  private final RoomDatabase __db;

  /**
   * WorkOrder goes to ApplicationEntity, ChecklistItem to ApplicationChecklistItemEntity, and
   * ResourceRef to ApplicationStatusEntity.
   */
  private final EntityInsertionAdapter<WorkOrder> __insertionAdapterOfWorkOrder;

  private final EntityInsertionAdapter<ChecklistItem> __insertionAdapterOfChecklistItem;

  private final EntityInsertionAdapter<ResourceRef> __insertionAdapterOfResourceRef;

  /**
   * Shared statements are compiled once and reused; __execute acquires and releases them around
   * each run.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItemsOfBuilding;

  private final SharedSQLiteStatement __preparedStmtOfDeleteApplicationsOfBuilding;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItemsOfEquipment;

  private final SharedSQLiteStatement __preparedStmtOfDeleteApplicationsOfEquipment;

  private final SharedSQLiteStatement __preparedStmtOfUpdateChecklistItem;

  public ApplicationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkOrder = new EntityInsertionAdapter<WorkOrder>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a conflicting row whole, so a field left null in the object
        // becomes NULL in the table.
        return "INSERT OR REPLACE INTO `ApplicationEntity` (`user_id`,`application_id`,`building_id`,`equipment_id`,`status`,`priority_id`,`description`,`has_problem_files`,`use_checklist`,`created`,`date_of_execution`,`date_of_assign`,`due_date`,`photo_capture_required`,`qr_scan_required`,`equipment_name`,`work_type`,`break_object`,`break_place`,`prevent_updates`,`order_index`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WorkOrder value) {
        // Bind positions must follow the column list. Some fields land in differently named
        // columns: localId goes to user_id, synced to has_problem_files, isDraft to
        // prevent_updates and localTimestamp to order_index. __readViews reads them back the same
        // way.
        bindLong(stmt, 1, value.localId);
        bindLong(stmt, 2, value.id);
        bindLong(stmt, 3, value.buildingId);
        bindLong(stmt, 4, value.equipmentId);
        bindLong(stmt, 5, value.status);
        bindLong(stmt, 6, value.priorityId);
        bindString(stmt, 7, value.description);
        // Bound straight as 0 or 1 rather than through bindBoolean, so this column never gets
        // NULL.
        stmt.bindLong(8, value.synced ? 1 : 0);
        bindBoolean(stmt, 9, value.useChecklist);
        bindLong(stmt, 10, value.created);
        bindLong(stmt, 11, value.dateOfExecution);
        bindLong(stmt, 12, value.dateOfAssign);
        bindLong(stmt, 13, value.dueDate);
        bindBoolean(stmt, 14, value.photoCaptureRequired);
        bindBoolean(stmt, 15, value.qrScanRequired);
        bindString(stmt, 16, value.equipmentName);
        bindString(stmt, 17, value.workType);
        bindString(stmt, 18, value.breakObject);
        bindString(stmt, 19, value.breakPlace);
        bindBoolean(stmt, 20, value.isDraft);
        bindLong(stmt, 21, value.localTimestamp);
      }
    };
    this.__insertionAdapterOfChecklistItem = new EntityInsertionAdapter<ChecklistItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ApplicationChecklistItemEntity` (`id`,`app_id`,`title`,`photo_capture_required`,`completed`,`dirty`,`last_try`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChecklistItem value) {
        // pending is stored in dirty and localId in last_try, and __readChecklistItems maps them
        // back. The three flags are bound straight as 0 or 1, so they never hold NULL.
        bindLong(stmt, 1, value.id);
        bindLong(stmt, 2, value.appId);
        bindString(stmt, 3, value.title);
        stmt.bindLong(4, value.photoCaptureRequired ? 1 : 0);
        stmt.bindLong(5, value.completed ? 1 : 0);
        stmt.bindLong(6, value.pending ? 1 : 0);
        bindLong(stmt, 7, value.localId);
      }
    };
    this.__insertionAdapterOfResourceRef = new EntityInsertionAdapter<ResourceRef>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ApplicationStatusEntity` (`user_id`,`application_id`,`status`,`comment`,`timestamp`,`last_try`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ResourceRef value) {
        // Bound by position: ownerId goes to user_id, buildingId to application_id, equipmentId to
        // status, label to comment, createdAt to timestamp and updatedAt to last_try.
        // getPendingStatuses and deleteStatus use the same mapping.
        bindLong(stmt, 1, value.ownerId);
        bindLong(stmt, 2, value.buildingId);
        bindLong(stmt, 3, value.equipmentId);
        bindString(stmt, 4, value.label);
        bindLong(stmt, 5, value.createdAt);
        bindLong(stmt, 6, value.updatedAt);
      }
    };
    this.__preparedStmtOfDeleteStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed only by user and application, so every queued status row of that pair is removed
        // at once.
        return "DELETE FROM applicationstatusentity WHERE user_id = ? AND application_id = ?";
      }
    };
    this.__preparedStmtOfDeleteItemsOfBuilding = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Items are matched by app_id alone, against the application ids the subquery finds for
        // that building and user.
        return "DELETE FROM applicationchecklistitementity WHERE app_id IN (SELECT application_id FROM applicationentity WHERE building_id = ? AND user_id = ?)";
      }
    };
    this.__preparedStmtOfDeleteApplicationsOfBuilding = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the application rows only; rows in applicationstatusentity are not touched.
        return "DELETE FROM applicationentity WHERE building_id = ? AND user_id = ?";
      }
    };
    this.__preparedStmtOfDeleteItemsOfEquipment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the building pair, keyed by equipment_id.
        return "DELETE FROM applicationchecklistitementity WHERE app_id IN (SELECT application_id FROM applicationentity WHERE equipment_id = ? AND user_id = ?)";
      }
    };
    this.__preparedStmtOfDeleteApplicationsOfEquipment = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM applicationentity WHERE equipment_id = ? AND user_id = ?";
      }
    };
    this.__preparedStmtOfUpdateChecklistItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // __execute binds completed, dirty and last_try, then the item id.
        return "UPDATE applicationchecklistitementity SET completed = ?, dirty = ?, last_try = ? WHERE id = ?";
      }
    };
  }

  /**
   * Binds a boxed value, or NULL when it is null, since the statement's bindLong takes a
   * primitive.
   */
  private static void bindLong(SupportSQLiteStatement stmt, int index, Long value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindLong(index, value);
    }
  }

  /**
   * Maps null to NULL, true to 1 and false to 0.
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
   * isNull is checked first so SQL NULL stays null instead of turning into a number.
   */
  private static Long readLong(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getLong(index);
  }

  private static Boolean readBoolean(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
  }

  private static Double readDouble(Cursor cursor, int index) {
    return cursor.isNull(index) ? null : cursor.getDouble(index);
  }

  /**
   * A single-application view, read the same way as the lists. Observers get null when no row
   * matches, and a new value after any write to a VIEW_TABLES table.
   */
  @Override
  public LiveData<PhotoCounter> getApplication(long applicationId, long userId) {
    // Acquired once and reused by every rerun of this LiveData. It is released only in finalize,
    // when the callable is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(VIEW_SELECT + "WHERE applicationentity.application_id = ? AND applicationentity.user_id = ?", 2);
    _statement.bindLong(1, applicationId);
    _statement.bindLong(2, userId);
    return __db.getInvalidationTracker().createLiveData(VIEW_TABLES, true, new Callable<PhotoCounter>() {
      @Override
      public PhotoCounter call() {
        // The view and its checklist items are read in one transaction, so they match.
        __db.beginTransaction();
        try {
          final List<PhotoCounter> _result = __readViews(_statement);
          __db.setTransactionSuccessful();
          // Only the first row is used; an empty result posts null.
          return _result.isEmpty() ? null : _result.get(0);
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Tying the release to finalize keeps the statement alive as long as the LiveData's
        // callable exists.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<PhotoCounter>> getActiveApplications(long buildingId, long userId) {
    // Active means no joined status, or a status type other than 'close'. So an application whose
    // status id has no statusentity row counts as active. order_index holds each application's
    // localTimestamp.
    return __watchViews(VIEW_SELECT + "WHERE applicationentity.building_id = ? AND applicationentity.user_id = ? AND (statusentity.type IS NULL OR statusentity.type != 'close') ORDER BY applicationentity.order_index ASC", buildingId, userId);
  }

  @Override
  public LiveData<List<PhotoCounter>> getClosedApplications(long buildingId, long userId) {
    // Only 'close' types match. An application with no joined status row is left out, because a
    // NULL type never equals 'close'.
    return __watchViews(VIEW_SELECT + "WHERE applicationentity.building_id = ? AND applicationentity.user_id = ? AND statusentity.type = 'close' ORDER BY applicationentity.order_index ASC", buildingId, userId);
  }

  @Override
  public LiveData<List<PhotoCounter>> getApplications(long equipmentId, long userId) {
    // By equipment and with no status filter, so open and closed applications both appear.
    return __watchViews(VIEW_SELECT + "WHERE applicationentity.equipment_id = ? AND applicationentity.user_id = ? ORDER BY applicationentity.order_index ASC", equipmentId, userId);
  }

  /**
   * Shared by the three list queries. sql must have exactly two placeholders, bound as firstKey
   * and then userId.
   */
  private LiveData<List<PhotoCounter>> __watchViews(String sql, long firstKey, long userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
    _statement.bindLong(1, firstKey);
    _statement.bindLong(2, userId);
    return __db.getInvalidationTracker().createLiveData(VIEW_TABLES, true, new Callable<List<PhotoCounter>>() {
      @Override
      public List<PhotoCounter> call() {
        // If a read throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // no partial list is returned.
        __db.beginTransaction();
        try {
          final List<PhotoCounter> _result = __readViews(_statement);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads the application views of the query, then fills each one's checklist items.
   */
  private List<PhotoCounter> __readViews(RoomSQLiteQuery query) {
    // The statement is not released here; the LiveData callable that owns it keeps reusing it.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    final List<PhotoCounter> _result = new ArrayList<PhotoCounter>(_cursor.getCount());
    // Maps application id to its entry, so __fetchChecklistItems can attach all items with one
    // query. Rows with a null id get no items. If two rows share an id, the later one replaces the
    // earlier in the map and alone receives the items.
    final HashMap<Long, PhotoCounter> _byId = new HashMap<Long, PhotoCounter>();
    try {
      // Columns are found by name, so the order of applicationentity.* does not matter; a missing
      // name throws.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
      final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
      final int _cursorIndexOfEquipmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_id");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfHasProblemFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "has_problem_files");
      final int _cursorIndexOfUseChecklist = CursorUtil.getColumnIndexOrThrow(_cursor, "use_checklist");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfDateOfExecution = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_execution");
      final int _cursorIndexOfDateOfAssign = CursorUtil.getColumnIndexOrThrow(_cursor, "date_of_assign");
      final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
      final int _cursorIndexOfPhotoCaptureRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_capture_required");
      final int _cursorIndexOfQrScanRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "qr_scan_required");
      final int _cursorIndexOfEquipmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_name");
      final int _cursorIndexOfWorkType = CursorUtil.getColumnIndexOrThrow(_cursor, "work_type");
      final int _cursorIndexOfBreakObject = CursorUtil.getColumnIndexOrThrow(_cursor, "break_object");
      final int _cursorIndexOfBreakPlace = CursorUtil.getColumnIndexOrThrow(_cursor, "break_place");
      final int _cursorIndexOfPreventUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "prevent_updates");
      final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
      final int _cursorIndexOfStatusName = CursorUtil.getColumnIndexOrThrow(_cursor, "status_name");
      final int _cursorIndexOfStatusType = CursorUtil.getColumnIndexOrThrow(_cursor, "status_type");
      final int _cursorIndexOfPriorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_name");
      final int _cursorIndexOfPriorityColor = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_color");
      final int _cursorIndexOfBuildingName = CursorUtil.getColumnIndexOrThrow(_cursor, "building_name");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "building_latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "building_longitude");
      final int _cursorIndexOfGpsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "building_gps_required");
      final int _cursorIndexOfCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "building_checked_in");
      final int _cursorIndexOfFilesToday = CursorUtil.getColumnIndexOrThrow(_cursor, "files_today");
      final int _cursorIndexOfFilesQueued = CursorUtil.getColumnIndexOrThrow(_cursor, "files_queued");
      while (_cursor.moveToNext()) {
        final WorkOrderView _view = new WorkOrderView();
        // Columns go into fields under the insert mapping: user_id into localId, has_problem_files
        // into synced, prevent_updates into isDraft and order_index into localTimestamp.
        _view.localId = readLong(_cursor, _cursorIndexOfUserId);
        _view.id = readLong(_cursor, _cursorIndexOfApplicationId);
        _view.buildingId = readLong(_cursor, _cursorIndexOfBuildingId);
        _view.equipmentId = readLong(_cursor, _cursorIndexOfEquipmentId);
        _view.status = readLong(_cursor, _cursorIndexOfStatus);
        _view.priorityId = readLong(_cursor, _cursorIndexOfPriorityId);
        _view.description = _cursor.getString(_cursorIndexOfDescription);
        // Read with getInt and no null check, unlike the boxed fields around it.
        _view.synced = _cursor.getInt(_cursorIndexOfHasProblemFiles) != 0;
        _view.useChecklist = readBoolean(_cursor, _cursorIndexOfUseChecklist);
        _view.created = readLong(_cursor, _cursorIndexOfCreated);
        _view.dateOfExecution = readLong(_cursor, _cursorIndexOfDateOfExecution);
        _view.dateOfAssign = readLong(_cursor, _cursorIndexOfDateOfAssign);
        _view.dueDate = readLong(_cursor, _cursorIndexOfDueDate);
        _view.photoCaptureRequired = readBoolean(_cursor, _cursorIndexOfPhotoCaptureRequired);
        _view.qrScanRequired = readBoolean(_cursor, _cursorIndexOfQrScanRequired);
        _view.equipmentName = _cursor.getString(_cursorIndexOfEquipmentName);
        _view.workType = _cursor.getString(_cursorIndexOfWorkType);
        _view.breakObject = _cursor.getString(_cursorIndexOfBreakObject);
        _view.breakPlace = _cursor.getString(_cursorIndexOfBreakPlace);
        _view.isDraft = readBoolean(_cursor, _cursorIndexOfPreventUpdates);
        _view.localTimestamp = readLong(_cursor, _cursorIndexOfOrderIndex);
        _view.statusName = _cursor.getString(_cursorIndexOfStatusName);
        // status_type fills both timerStatus and address, so the two always hold the same string.
        _view.timerStatus = _cursor.getString(_cursorIndexOfStatusType);
        _view.address = _view.timerStatus;
        _view.priorityName = _cursor.getString(_cursorIndexOfPriorityName);
        _view.priorityColor = _cursor.getString(_cursorIndexOfPriorityColor);
        _view.buildingName = _cursor.getString(_cursorIndexOfBuildingName);
        // The coordinates stay null when no building row joined.
        _view.latitude = readDouble(_cursor, _cursorIndexOfLatitude);
        _view.longitude = readDouble(_cursor, _cursorIndexOfLongitude);
        _view.gpsRequired = readBoolean(_cursor, _cursorIndexOfGpsRequired);
        // NULL when the building row is missing (or its state unknown): AppInfo.canClose then
        // asks for the building.
        _view.pending = readBoolean(_cursor, _cursorIndexOfCheckedIn);
        // checklistDone takes files_today and photoCount takes files_queued. COUNT never yields
        // NULL, so getInt reads both exactly.
        _view.checklistDone = _cursor.getInt(_cursorIndexOfFilesToday);
        _view.photoCount = _cursor.getInt(_cursorIndexOfFilesQueued);
        // photoRequired copies has_problem_files. checklistRequired is true only when
        // use_checklist is 1, so NULL counts as false.
        _view.photoRequired = _view.synced;
        _view.checklistRequired = Boolean.TRUE.equals(_view.useChecklist);
        final PhotoCounter _item = new PhotoCounter();
        _item.building = _view;
        // Starts empty for every row, so an application with no items still has a non-null list.
        _item.checklistItems = new ArrayList<ChecklistItem>();
        _result.add(_item);
        if (_view.id != null) {
          _byId.put(_view.id, _item);
        }
      }
    } finally {
      _cursor.close();
    }
    // Runs after the cursor is closed, as a second query inside the caller's transaction.
    __fetchChecklistItems(_byId);
    return _result;
  }

  /**
   * Fills the checklist items of the given applications (app_id = application_id), in id order.
   */
  private void __fetchChecklistItems(HashMap<Long, PhotoCounter> byId) {
    // No applications means no query, which also avoids an empty IN ().
    if (byId.isEmpty()) {
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM applicationchecklistitementity WHERE app_id IN (");
    // One placeholder per application, so three ids give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, byId.size());
    _stringBuilder.append(") ORDER BY id ASC");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), byId.size());
    int _argIndex = 1;
    // Keys are bound in the map's iteration order. IN ignores that order, and ORDER BY id sorts
    // the result.
    for (Long _id : byId.keySet()) {
      _statement.bindLong(_argIndex, _id);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      for (ChecklistItem _item : __readChecklistItems(_cursor)) {
        // Each item joins the entry of its app_id; the null check covers an id that is not a key.
        final PhotoCounter _owner = byId.get(_item.appId);
        if (_owner != null) {
          _owner.checklistItems.add(_item);
        }
      }
    } finally {
      _cursor.close();
      // This statement is built per call, so it is released here, unlike the view statements.
      _statement.release();
    }
  }

  /**
   * Used by the view loader and by getDirtyChecklistItems; the caller owns and closes the cursor.
   */
  private static List<ChecklistItem> __readChecklistItems(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final int _cursorIndexOfPhotoCaptureRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_capture_required");
    final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
    final int _cursorIndexOfDirty = CursorUtil.getColumnIndexOrThrow(_cursor, "dirty");
    final int _cursorIndexOfLastTry = CursorUtil.getColumnIndexOrThrow(_cursor, "last_try");
    final List<ChecklistItem> _result = new ArrayList<ChecklistItem>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final ChecklistItem _item = new ChecklistItem();
      _item.id = readLong(_cursor, _cursorIndexOfId);
      _item.appId = readLong(_cursor, _cursorIndexOfAppId);
      _item.title = _cursor.getString(_cursorIndexOfTitle);
      // These three flags are read as non-null. dirty goes back to pending and last_try to
      // localId, reversing the insert mapping.
      _item.photoCaptureRequired = _cursor.getInt(_cursorIndexOfPhotoCaptureRequired) != 0;
      _item.completed = _cursor.getInt(_cursorIndexOfCompleted) != 0;
      _item.pending = _cursor.getInt(_cursorIndexOfDirty) != 0;
      _item.localId = readLong(_cursor, _cursorIndexOfLastTry);
      _result.add(_item);
    }
    return _result;
  }

  @Override
  public List<ChecklistItem> getDirtyChecklistItems() {
    // Returns every item last written with dirty set, in no set order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM applicationchecklistitementity WHERE dirty = 1", 0);
    // Room's guard that throws when a blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChecklistItems(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ResourceRef> getPendingStatuses() {
    // Ordered oldest first by timestamp, so the queued statuses come back in the order they were
    // written.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM applicationstatusentity ORDER BY timestamp ASC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfApplicationId = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLastTry = CursorUtil.getColumnIndexOrThrow(_cursor, "last_try");
      final List<ResourceRef> _result = new ArrayList<ResourceRef>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ResourceRef _item = new ResourceRef();
        _item.ownerId = readLong(_cursor, _cursorIndexOfUserId);
        // Read back with the insert mapping: application_id into buildingId and status into
        // equipmentId.
        _item.buildingId = readLong(_cursor, _cursorIndexOfApplicationId);
        _item.equipmentId = readLong(_cursor, _cursorIndexOfStatus);
        _item.label = _cursor.getString(_cursorIndexOfComment);
        _item.createdAt = readLong(_cursor, _cursorIndexOfTimestamp);
        _item.updatedAt = readLong(_cursor, _cursorIndexOfLastTry);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Each write opens its own transaction. Inside replaceForBuilding or replaceForEquipment it
   * nests and commits only with the outer one.
   */
  @Override
  void insertChecklistItems(List<ChecklistItem> checklistItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChecklistItem.insert(checklistItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * An empty list writes nothing but still opens and commits a transaction.
   */
  @Override
  void insertWorkOrders(List<WorkOrder> workOrders) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWorkOrder.insert(workOrders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * With a building id (a refresh), the user's applications of that building and their checklist
   * items are dropped first; then both lists are written. All in one transaction.
   */
  @Override
  public void replaceForBuilding(Long buildingId, long userId, List<WorkOrder> workOrders, List<ChecklistItem> checklistItems) {
    // The delete and the inserts commit together. A rerun of the views therefore sees either the
    // old set or the new one, never the building emptied, and an exception undoes the delete as
    // well.
    __db.beginTransaction();
    try {
      if (buildingId != null) {
        // Applications missing from the new lists stay deleted, which makes a non-null id a full
        // replace for that building and user.
        deleteApplicationsOfBuilding(buildingId, userId);
      }
      insertWorkOrders(workOrders);
      // Items are written after their applications. OR REPLACE overwrites conflicting rows instead
      // of failing.
      insertChecklistItems(checklistItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as replaceForBuilding, keyed by the equipment.
   */
  @Override
  public void replaceForEquipment(Long equipmentId, long userId, List<WorkOrder> workOrders, List<ChecklistItem> checklistItems) {
    __db.beginTransaction();
    try {
      if (equipmentId != null) {
        deleteApplicationsOfEquipment(equipmentId, userId);
      }
      insertWorkOrders(workOrders);
      insertChecklistItems(checklistItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Queues one closing status; a conflicting row is replaced under OR REPLACE.
   */
  @Override
  public void insert(ResourceRef resourceRef) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfResourceRef.insert(resourceRef);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStatus(ResourceRef resourceRef) {
    // Only ownerId and buildingId are bound, as user_id and application_id. The status and comment
    // play no part.
    __execute(__preparedStmtOfDeleteStatus, resourceRef.ownerId, resourceRef.buildingId);
  }

  @Override
  void deleteApplicationsOfBuilding(long buildingId, long userId) {
    // The outer transaction makes the two deletes one step: a failure in the second also undoes
    // the first.
    __db.beginTransaction();
    try {
      // The checklist items go first: their query finds the applications being deleted.
      __execute(__preparedStmtOfDeleteItemsOfBuilding, buildingId, userId);
      __execute(__preparedStmtOfDeleteApplicationsOfBuilding, buildingId, userId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void deleteApplicationsOfEquipment(long equipmentId, long userId) {
    __db.beginTransaction();
    try {
      // Items go first, as with buildings, because their subquery reads the applications.
      __execute(__preparedStmtOfDeleteItemsOfEquipment, equipmentId, userId);
      __execute(__preparedStmtOfDeleteApplicationsOfEquipment, equipmentId, userId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateChecklistItem(Long id, boolean completed, boolean dirty, Long lastTry) {
    // The booleans become 1L and 0L so they share the Long binder. A null lastTry stores NULL, and
    // a null id matches no row because id = NULL is never true.
    __execute(__preparedStmtOfUpdateChecklistItem, completed ? 1L : 0L, dirty ? 1L : 0L, lastTry, id);
  }

  /**
   * Runs a shared UPDATE / DELETE with the values bound in order (null binds NULL).
   */
  private void __execute(SharedSQLiteStatement statement, Long... args) {
    // Values are bound before the transaction opens. The statement goes back to its
    // SharedSQLiteStatement only after endTransaction, even on failure.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = statement.acquire();
    for (int i = 0; i < args.length; i++) {
      // Positions are 1-based, so args[0] fills the first placeholder; callers pass values in
      // placeholder order.
      bindLong(_stmt, i + 1, args[i]);
    }
    __db.beginTransaction();
    try {
      // Matching no rows is not an error; the statement simply changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }
}
