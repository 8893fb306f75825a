/*
 * Opens, creates, checks and empties the SQLite database behind HpDatabase through Room, and hands
 * out one lazily built DAO per DAO type. createOpenHelper installs a RoomOpenHelper delegate for
 * schema version 26. The delegate creates or drops the fifteen tables, removes leftover FTS
 * triggers before a migration, and compares each table's real layout with the expected one.
 * createInvalidationTracker names the same fifteen tables so that writes reach observers, and
 * clearAllTables deletes their rows. createAllTables, dropAllTables, clearAllTables,
 * createInvalidationTracker and onValidateSchema each repeat the table list on their own, so
 * adding or renaming a table means editing all five.
 */
package com.dalritix.android.tech.db;

import android.database.Cursor;

import com.dalritix.android.tech.db.dao.ApplicationDao_Impl;
import com.dalritix.android.tech.db.dao.BuildingCheckinDao;
import com.dalritix.android.tech.db.dao.BuildingDao;
import com.dalritix.android.tech.db.dao.DaoMarker;
import com.dalritix.android.tech.db.dao.EquipmentDao;
import com.dalritix.android.tech.db.dao.EquipmentDaoImpl;
import com.dalritix.android.tech.db.dao.FilterDao;
import com.dalritix.android.tech.db.dao.FilterDaoImpl;
import com.dalritix.android.tech.db.dao.HistoryDaoImpl;
import com.dalritix.android.tech.db.dao.MainDao;
import com.dalritix.android.tech.db.dao.MessageDaoImpl;
import com.dalritix.android.tech.db.dao.PriorityDao;
import com.dalritix.android.tech.db.dao.PriorityDaoImpl;
import com.dalritix.android.tech.db.dao.ReportDao;
import com.dalritix.android.tech.db.dao.StatusDao;
import com.dalritix.android.tech.db.dao.StatusDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete HpDatabase that caches each DAO in a volatile field. Every getter locks on this same
 * object and checks the field again inside the lock, so at most one instance of each DAO is ever
 * built. Field names do not follow the types they hold, so look up the getter that fills a field
 * rather than trusting its name.
 */
public final class HpDatabase_Impl extends HpDatabase {
  /**
   * Holds the MainDao that getMainDao builds as ApplicationDao_Impl, and stays null until first
   * requested. volatile lets a thread that reads it without the lock see a fully built object
   * rather than a partly constructed one.
   */
  private volatile MainDao checkinDao;

  /**
   * Holds the BuildingDao that getBuildingDao builds as BuildingCheckinDao; null until first
   * requested.
   */
  private volatile BuildingDao buildingDao;

  /**
   * Holds the EquipmentDao that getEquipmentDao builds as EquipmentDaoImpl; null until first
   * requested.
   */
  private volatile EquipmentDao equipmentDao;

  /**
   * Holds the FilterDao that getFilterDao builds as FilterDaoImpl, despite the field's name; null
   * until first requested.
   */
  private volatile FilterDao messageDao;

  /**
   * Holds the PriorityDao that getPriorityDao builds as PriorityDaoImpl, despite the field's name;
   * null until first requested.
   */
  private volatile PriorityDao statusDao;

  /**
   * Holds the ReportDao that getReportDao builds as MessageDaoImpl; null until first requested.
   */
  private volatile ReportDao checklistDao;

  /**
   * Holds the StatusDao that getStatusDao builds as StatusDaoImpl; null until first requested.
   */
  private volatile StatusDao lastCheckinDao;

  /**
   * Holds the DaoMarker that getDaoMarker builds as HistoryDaoImpl, despite the field's name; null
   * until first requested.
   */
  private volatile DaoMarker filterDao;

  /**
   * Returns the cached MainDao and builds it on the first call. After the first call, the unlocked
   * read returns at once without taking the lock. A thread that finds null enters the lock and
   * checks again, because another thread may have built the DAO while this one waited. Without
   * that second check, a second instance would replace the one already handed out.
   */
  @Override
  public MainDao getMainDao() {
    if (checkinDao != null) {
      return checkinDao;
    } else {
      synchronized(this) {
        if(checkinDao == null) {
          // The new DAO receives this database instance, so it works against the same Room
          // database that the rest of this class opens and clears.
          checkinDao = new ApplicationDao_Impl(this);
        }
        return checkinDao;
      }
    }
  }

  /**
   * Same lock-once pattern as getMainDao. The BuildingDao handed out is a BuildingCheckinDao,
   * built on the first call and then reused by every caller.
   */
  @Override
  public BuildingDao getBuildingDao() {
    if (buildingDao != null) {
      return buildingDao;
    } else {
      // All getters synchronize on this same object, so building one DAO briefly blocks a thread
      // that is building another. This only matters on first use, since later calls never reach
      // the lock.
      synchronized(this) {
        if(buildingDao == null) {
          buildingDao = new BuildingCheckinDao(this);
        }
        return buildingDao;
      }
    }
  }

  /**
   * Lazily builds and caches an EquipmentDaoImpl. Two threads calling at once both end up with the
   * single instance stored in equipmentDao.
   */
  @Override
  public EquipmentDao getEquipmentDao() {
    if (equipmentDao != null) {
      return equipmentDao;
    } else {
      synchronized(this) {
        if(equipmentDao == null) {
          equipmentDao = new EquipmentDaoImpl(this);
        }
        return equipmentDao;
      }
    }
  }

  /**
   * The FilterDao is kept in the field named messageDao. The outer and inner null checks work on
   * that field, so renaming it means changing all four of its uses here.
   */
  @Override
  public FilterDao getFilterDao() {
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new FilterDaoImpl(this);
        }
        return messageDao;
      }
    }
  }

  /**
   * Returns a HistoryDaoImpl typed as DaoMarker, cached in the field named filterDao. It is built
   * on first call under the shared lock.
   */
  @Override
  public DaoMarker getDaoMarker() {
    if (filterDao != null) {
      return filterDao;
    } else {
      synchronized(this) {
        if(filterDao == null) {
          filterDao = new HistoryDaoImpl(this);
        }
        return filterDao;
      }
    }
  }

  /**
   * The ReportDao returned here is a MessageDaoImpl kept in checklistDao. Once set, that field is
   * never cleared, so every later call returns the same object.
   */
  @Override
  public ReportDao getReportDao() {
    if (checklistDao != null) {
      return checklistDao;
    } else {
      synchronized(this) {
        if(checklistDao == null) {
          checklistDao = new MessageDaoImpl(this);
        }
        return checklistDao;
      }
    }
  }

  /**
   * Lazily builds a PriorityDaoImpl into the field named statusDao and returns it. Callers never
   * see null, because the locked branch assigns the field before returning it.
   */
  @Override
  public PriorityDao getPriorityDao() {
    if (statusDao != null) {
      return statusDao;
    } else {
      synchronized(this) {
        if(statusDao == null) {
          statusDao = new PriorityDaoImpl(this);
        }
        return statusDao;
      }
    }
  }

  /**
   * Lazily builds a StatusDaoImpl into the field named lastCheckinDao. The volatile write inside
   * the lock publishes it to threads that later take the unlocked path.
   */
  @Override
  public StatusDao getStatusDao() {
    if (lastCheckinDao != null) {
      return lastCheckinDao;
    } else {
      synchronized(this) {
        if(lastCheckinDao == null) {
          lastCheckinDao = new StatusDaoImpl(this);
        }
        return lastCheckinDao;
      }
    }
  }

  /**
   * Empties all fifteen tables in one transaction (Room's clearAllTables).
   */
  @Override
  public void clearAllTables() {
    // Room raises an error here when called on the main thread, unless its configuration allows
    // main-thread queries, because deleting and compacting every table can take long enough to
    // block.
    super.assertNotMainThread();
    // Fetched before the try so that the finally block can always use _db. Getting the writable
    // database may itself create or migrate the file through the helper from createOpenHelper.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than on _db directly, so Room's own
      // change-tracking bookkeeping takes part. If any DELETE throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back every deletion already made.
      super.beginTransaction();
      // No table declares a foreign key: every foreign-key set in onValidateSchema is empty and no
      // CREATE statement has REFERENCES. The order of these deletes therefore has no constraint to
      // respect.
      _db.execSQL("DELETE FROM `BuildingEntity`");
      _db.execSQL("DELETE FROM `EquipmentBuildingEntity`");
      _db.execSQL("DELETE FROM `ApplicationEntity`");
      _db.execSQL("DELETE FROM `ApplicationStatusEntity`");
      _db.execSQL("DELETE FROM `ApplicationChecklistItemEntity`");
      _db.execSQL("DELETE FROM `MessageEntity`");
      // DELETE leaves SQLite's AUTOINCREMENT counter for this table in place. For example, if the
      // highest id ever used was 40, the first row inserted after a clear gets 41, not 1.
      // MessageOfflineEntity below behaves the same way.
      _db.execSQL("DELETE FROM `CheckinOfflineEntity`");
      _db.execSQL("DELETE FROM `LastCheckinEntity`");
      _db.execSQL("DELETE FROM `MessageOfflineEntity`");
      _db.execSQL("DELETE FROM `HistoryEntity`");
      _db.execSQL("DELETE FROM `EquipmentEntity`");
      _db.execSQL("DELETE FROM `PriorityEntity`");
      _db.execSQL("DELETE FROM `StatusEntity`");
      _db.execSQL("DELETE FROM `SyncEntity`");
      _db.execSQL("DELETE FROM `FilterEntity`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block also runs after a failed delete: the rollback, checkpoint and vacuum
      // happen first, and then the original exception propagates.
      super.endTransaction();
      // The checkpoint writes pages from the write-ahead log back into the main file, so the
      // VACUUM that follows can compact it. The returned cursor is closed at once because only the
      // side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If clearAllTables was called from within an
      // outer transaction, endTransaction above closed only the nested one. In that case the rows
      // are gone but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because every object created in createAllTables is a plain table. There
    // are no FTS shadow tables to map and no views whose underlying tables would need expanding.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Room watches only the fifteen names given here. A write to a table missing from this list
    // would not refresh queries that observe it, so a new entity table must be listed here as well
    // as in createAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BuildingEntity","EquipmentBuildingEntity","ApplicationEntity","ApplicationStatusEntity","ApplicationChecklistItemEntity","MessageEntity","CheckinOfflineEntity","LastCheckinEntity","MessageOfflineEntity","HistoryEntity","EquipmentEntity","PriorityEntity","StatusEntity","SyncEntity","FilterEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 26 is the schema version this code creates and checks. Opening a file with an older version
    // goes through the migrations configured for Room, or through dropAllTables followed by
    // createAllTables when destructive migration is allowed.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(26) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS lets this run against a file that already holds some of the tables. The
        // composite key allows a given building_id once per user_id: a second row with both values
        // equal conflicts with the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BuildingEntity` (`user_id` INTEGER NOT NULL, `building_id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `contact` TEXT, `latitude` REAL, `longitude` REAL, `apps_total` INTEGER, `apps_active` INTEGER, `priority_id` INTEGER, `checked_in` INTEGER, `created` INTEGER, `gps_required` INTEGER, `checked_in_timestamp` INTEGER, `due_time` INTEGER, `prevent_updates` INTEGER, `order_index` INTEGER, `area_polygon` TEXT, PRIMARY KEY(`user_id`, `building_id`))");
        // equipment_total and equipmnts_total are two separate nullable columns. onValidateSchema
        // expects both, so removing or renaming either one breaks the check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EquipmentBuildingEntity` (`user_id` INTEGER NOT NULL, `building_id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `contact` TEXT, `latitude` REAL, `longitude` REAL, `equipment_total` INTEGER, `created` INTEGER, `order_index` INTEGER, `area_polygon` TEXT, `equipmnts_total` INTEGER, PRIMARY KEY(`user_id`, `building_id`))");
        // has_problem_files is the only NOT NULL column outside the key. An insert that omits it
        // stores 0 rather than failing, and the matching entry in onValidateSchema carries the
        // same default text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationEntity` (`user_id` INTEGER NOT NULL, `application_id` INTEGER NOT NULL, `building_id` INTEGER, `equipment_id` INTEGER, `status` INTEGER, `priority_id` INTEGER, `description` TEXT, `has_problem_files` INTEGER NOT NULL DEFAULT 0, `use_checklist` INTEGER, `created` INTEGER, `date_of_execution` INTEGER, `date_of_assign` INTEGER, `due_date` INTEGER, `photo_capture_required` INTEGER, `qr_scan_required` INTEGER, `equipment_name` TEXT, `work_type` TEXT, `break_object` TEXT, `break_place` TEXT, `prevent_updates` INTEGER, `order_index` INTEGER, PRIMARY KEY(`user_id`, `application_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationStatusEntity` (`user_id` INTEGER NOT NULL, `application_id` INTEGER NOT NULL, `status` INTEGER, `comment` TEXT, `timestamp` INTEGER, `last_try` INTEGER, PRIMARY KEY(`user_id`, `application_id`))");
        // A single INTEGER primary-key column becomes SQLite's rowid alias, so inserting a row
        // whose id is null assigns the next free id instead of failing. The NOT NULL DEFAULT
        // columns take '' or 0 when an insert leaves them out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ApplicationChecklistItemEntity` (`id` INTEGER, `app_id` INTEGER, `title` TEXT NOT NULL DEFAULT '', `photo_capture_required` INTEGER NOT NULL DEFAULT 0, `completed` INTEGER NOT NULL DEFAULT 0, `dirty` INTEGER NOT NULL DEFAULT 0, `last_try` INTEGER, PRIMARY KEY(`id`))");
        // Rows are keyed by messageId together with type. The same messageId may therefore be
        // stored once for each distinct type string, and type may not be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageEntity` (`messageId` INTEGER NOT NULL, `type` TEXT NOT NULL, `comment` TEXT, `file_url` TEXT, `problem_file` INTEGER, `author_name` TEXT, `author_id` INTEGER, `application_id` INTEGER, `timestamp` INTEGER, `synced` INTEGER, PRIMARY KEY(`messageId`, `type`))");
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after rows are
        // deleted. The highest id given so far is recorded in its sqlite_sequence table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CheckinOfflineEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `building_id` INTEGER, `user_id` INTEGER, `checked_in` INTEGER, `checked_in_timestamp` INTEGER, `auto` INTEGER, `last_try` INTEGER)");
        // building_id is declared before user_id, but the key lists user_id first. Key position
        // follows the PRIMARY KEY clause, not the column order, which is why onValidateSchema
        // gives user_id position 1 and building_id position 2.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LastCheckinEntity` (`building_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `checkin_time` INTEGER, PRIMARY KEY(`user_id`, `building_id`))");
        // Same never-reused id rule as CheckinOfflineEntity. No other column is NOT NULL or
        // unique, so identical rows can coexist under different ids.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MessageOfflineEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `comment` TEXT, `file_url` TEXT, `problem_file` INTEGER, `author_id` INTEGER, `author_name` TEXT, `application_id` INTEGER, `timestamp` INTEGER, `synced` INTEGER, `last_try` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryEntity` (`id` INTEGER, `application_id` INTEGER, `description` TEXT, `status` INTEGER, `author_id` INTEGER, `created` INTEGER, PRIMARY KEY(`id`))");
        // The index lets lookups by application_id avoid scanning every history row.
        // onValidateSchema expects it under exactly this name, as a non-unique index on that
        // single column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_HistoryEntity_application_id` ON `HistoryEntity` (`application_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EquipmentEntity` (`user_id` INTEGER NOT NULL, `equipment_id` INTEGER NOT NULL, `building_id` INTEGER, `name` TEXT, `model` TEXT, `serial` TEXT, `apps_total` INTEGER, `apps_active` INTEGER, `created` INTEGER, `order_index` INTEGER, PRIMARY KEY(`user_id`, `equipment_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PriorityEntity` (`id` INTEGER, `name` TEXT, `finishing_time_minutes` INTEGER, `finishing_time_hours` INTEGER, `color` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StatusEntity` (`id` INTEGER, `name` TEXT, `type` TEXT, PRIMARY KEY(`id`))");
        // Rows are keyed by id alone. application_id, building_id and message_id are plain
        // nullable columns with no uniqueness, so several rows may point at the same application.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SyncEntity` (`id` INTEGER, `application_id` INTEGER, `building_id` INTEGER, `message_id` INTEGER, PRIMARY KEY(`id`))");
        // Rows are keyed by the text filter_key, which may not be null, so inserting the same key
        // again conflicts with the stored row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FilterEntity` (`filter_key` TEXT NOT NULL, `filter_value` TEXT, `filter_name` TEXT, PRIMARY KEY(`filter_key`))");
        // Room's own bookkeeping table. It holds the schema identity hash and is not among the
        // fifteen entity tables, so clearAllTables and dropAllTables leave it alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, however often this runs. The hash
        // written here must equal the first hash passed to RoomOpenHelper below. Room compares the
        // two when it opens the file and refuses to continue on a mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2d8d80cd79e2ffa9a6a48cd52a012e3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS keeps this from failing on a file where some tables were never created.
        // room_master_table is not dropped, and its row is rewritten when createAllTables runs
        // again.
        _db.execSQL("DROP TABLE IF EXISTS `BuildingEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `EquipmentBuildingEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ApplicationEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ApplicationStatusEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `ApplicationChecklistItemEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `CheckinOfflineEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `LastCheckinEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `MessageOfflineEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `HistoryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `EquipmentEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PriorityEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `StatusEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `SyncEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `FilterEntity`");
        // mCallbacks is null when no RoomDatabase.Callback was registered, hence the check. Each
        // registered callback is told of the destructive migration only after all fifteen tables
        // are gone, in registration order.
        if (HpDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HpDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) HpDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Passes the freshly created database to every registered callback's onCreate. The null
        // check covers a database built without any callbacks.
        if (HpDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HpDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) HpDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before anything else, so RoomDatabase holds the open database
        // before the tracker and callbacks use it.
        HpDatabase_Impl.this.mDatabase = _db;
        // The invalidation tracker is set up on this connection before any callback's onOpen runs,
        // so work a callback does at open time happens with change tracking already in place.
        HpDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (HpDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HpDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) HpDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      // Drops leftover FTS content sync triggers before migrating.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Trigger names are gathered into a list and the cursor is closed before any DROP runs, so
        // sqlite_master is never changed while it is still being read.
        ArrayList<String> _triggers = new ArrayList<String>();
        final Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while(_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _triggerName : _triggers) {
          // Only triggers with this prefix are dropped; any other trigger in the file stays. The
          // tables defined here include no FTS tables, so none of this schema's own objects create
          // such triggers.
          if (_triggerName.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS " + _triggerName);
          }
        }
      }

      // Compares every expected table layout with the one found in the database.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column entry gives the name, the declared type, whether NOT NULL applies, the
        // position in the primary key (0 for non-key columns) and the default as SQL text. For
        // example, user_id is NOT NULL at key position 1 and building_id at 2, matching PRIMARY
        // KEY(user_id, building_id). The map is presized to the eighteen expected columns.
        final HashMap<String, TableInfo.Column> _columnsBuildingEntity = new HashMap<String, TableInfo.Column>(18);
        _columnsBuildingEntity.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsBuildingEntity.put("building_id", new TableInfo.Column("building_id", "INTEGER", true, 2, null, 1));
        _columnsBuildingEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsBuildingEntity.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsBuildingEntity.put("contact", new TableInfo.Column("contact", "TEXT", false, 0, null, 1));
        _columnsBuildingEntity.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        _columnsBuildingEntity.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        _columnsBuildingEntity.put("apps_total", new TableInfo.Column("apps_total", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("apps_active", new TableInfo.Column("apps_active", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("priority_id", new TableInfo.Column("priority_id", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("checked_in", new TableInfo.Column("checked_in", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("gps_required", new TableInfo.Column("gps_required", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("checked_in_timestamp", new TableInfo.Column("checked_in_timestamp", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("due_time", new TableInfo.Column("due_time", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("prevent_updates", new TableInfo.Column("prevent_updates", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("order_index", new TableInfo.Column("order_index", "INTEGER", false, 0, null, 1));
        _columnsBuildingEntity.put("area_polygon", new TableInfo.Column("area_polygon", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBuildingEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBuildingEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBuildingEntity = new TableInfo("BuildingEntity", _columnsBuildingEntity, _foreignKeysBuildingEntity, _indicesBuildingEntity);
        final TableInfo _existingBuildingEntity = TableInfo.read(_db, "BuildingEntity");
        // The first mismatching table ends validation, and tables after it are not read. The
        // message includes both the expected and the found layout, so the differing column can be
        // spotted in the text.
        if (! _infoBuildingEntity.equals(_existingBuildingEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "BuildingEntity(com.dalritix.android.tech.db.entity.BuildingEntity).\n"
                  + " Expected:\n" + _infoBuildingEntity + "\n"
                  + " Found:\n" + _existingBuildingEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsEquipmentBuildingEntity = new HashMap<String, TableInfo.Column>(12);
        _columnsEquipmentBuildingEntity.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsEquipmentBuildingEntity.put("building_id", new TableInfo.Column("building_id", "INTEGER", true, 2, null, 1));
        _columnsEquipmentBuildingEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsEquipmentBuildingEntity.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsEquipmentBuildingEntity.put("contact", new TableInfo.Column("contact", "TEXT", false, 0, null, 1));
        _columnsEquipmentBuildingEntity.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        _columnsEquipmentBuildingEntity.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        _columnsEquipmentBuildingEntity.put("equipment_total", new TableInfo.Column("equipment_total", "INTEGER", false, 0, null, 1));
        _columnsEquipmentBuildingEntity.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, 1));
        _columnsEquipmentBuildingEntity.put("order_index", new TableInfo.Column("order_index", "INTEGER", false, 0, null, 1));
        _columnsEquipmentBuildingEntity.put("area_polygon", new TableInfo.Column("area_polygon", "TEXT", false, 0, null, 1));
        // equipmnts_total is expected exactly as spelled, alongside equipment_total. Both entries
        // must match createAllTables for this table to pass.
        _columnsEquipmentBuildingEntity.put("equipmnts_total", new TableInfo.Column("equipmnts_total", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEquipmentBuildingEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEquipmentBuildingEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEquipmentBuildingEntity = new TableInfo("EquipmentBuildingEntity", _columnsEquipmentBuildingEntity, _foreignKeysEquipmentBuildingEntity, _indicesEquipmentBuildingEntity);
        final TableInfo _existingEquipmentBuildingEntity = TableInfo.read(_db, "EquipmentBuildingEntity");
        if (! _infoEquipmentBuildingEntity.equals(_existingEquipmentBuildingEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "EquipmentBuildingEntity(com.dalritix.android.tech.db.entity.EquipmentBuildingEntity).\n"
                  + " Expected:\n" + _infoEquipmentBuildingEntity + "\n"
                  + " Found:\n" + _existingEquipmentBuildingEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsApplicationEntity = new HashMap<String, TableInfo.Column>(21);
        _columnsApplicationEntity.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsApplicationEntity.put("application_id", new TableInfo.Column("application_id", "INTEGER", true, 2, null, 1));
        _columnsApplicationEntity.put("building_id", new TableInfo.Column("building_id", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("equipment_id", new TableInfo.Column("equipment_id", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("priority_id", new TableInfo.Column("priority_id", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        // The expected default is the text 0, matching DEFAULT 0 in createAllTables; the two must
        // be changed together.
        _columnsApplicationEntity.put("has_problem_files", new TableInfo.Column("has_problem_files", "INTEGER", true, 0, "0", 1));
        _columnsApplicationEntity.put("use_checklist", new TableInfo.Column("use_checklist", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("date_of_execution", new TableInfo.Column("date_of_execution", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("date_of_assign", new TableInfo.Column("date_of_assign", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("due_date", new TableInfo.Column("due_date", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("photo_capture_required", new TableInfo.Column("photo_capture_required", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("qr_scan_required", new TableInfo.Column("qr_scan_required", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("equipment_name", new TableInfo.Column("equipment_name", "TEXT", false, 0, null, 1));
        _columnsApplicationEntity.put("work_type", new TableInfo.Column("work_type", "TEXT", false, 0, null, 1));
        _columnsApplicationEntity.put("break_object", new TableInfo.Column("break_object", "TEXT", false, 0, null, 1));
        _columnsApplicationEntity.put("break_place", new TableInfo.Column("break_place", "TEXT", false, 0, null, 1));
        _columnsApplicationEntity.put("prevent_updates", new TableInfo.Column("prevent_updates", "INTEGER", false, 0, null, 1));
        _columnsApplicationEntity.put("order_index", new TableInfo.Column("order_index", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationEntity = new TableInfo("ApplicationEntity", _columnsApplicationEntity, _foreignKeysApplicationEntity, _indicesApplicationEntity);
        final TableInfo _existingApplicationEntity = TableInfo.read(_db, "ApplicationEntity");
        if (! _infoApplicationEntity.equals(_existingApplicationEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ApplicationEntity(com.dalritix.android.tech.db.entity.ApplicationEntity).\n"
                  + " Expected:\n" + _infoApplicationEntity + "\n"
                  + " Found:\n" + _existingApplicationEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsApplicationStatusEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsApplicationStatusEntity.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsApplicationStatusEntity.put("application_id", new TableInfo.Column("application_id", "INTEGER", true, 2, null, 1));
        _columnsApplicationStatusEntity.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
        _columnsApplicationStatusEntity.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, 1));
        _columnsApplicationStatusEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsApplicationStatusEntity.put("last_try", new TableInfo.Column("last_try", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationStatusEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationStatusEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationStatusEntity = new TableInfo("ApplicationStatusEntity", _columnsApplicationStatusEntity, _foreignKeysApplicationStatusEntity, _indicesApplicationStatusEntity);
        final TableInfo _existingApplicationStatusEntity = TableInfo.read(_db, "ApplicationStatusEntity");
        if (! _infoApplicationStatusEntity.equals(_existingApplicationStatusEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ApplicationStatusEntity(com.dalritix.android.tech.db.entity.ApplicationStatusEntity).\n"
                  + " Expected:\n" + _infoApplicationStatusEntity + "\n"
                  + " Found:\n" + _existingApplicationStatusEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsApplicationChecklistItemEntity = new HashMap<String, TableInfo.Column>(7);
        // id is nullable yet sits at key position 1, mirroring the id INTEGER column with PRIMARY
        // KEY(id). The default for title keeps its quote marks, '', because defaults are held as
        // SQL text.
        _columnsApplicationChecklistItemEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsApplicationChecklistItemEntity.put("app_id", new TableInfo.Column("app_id", "INTEGER", false, 0, null, 1));
        _columnsApplicationChecklistItemEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, "''", 1));
        _columnsApplicationChecklistItemEntity.put("photo_capture_required", new TableInfo.Column("photo_capture_required", "INTEGER", true, 0, "0", 1));
        _columnsApplicationChecklistItemEntity.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, "0", 1));
        _columnsApplicationChecklistItemEntity.put("dirty", new TableInfo.Column("dirty", "INTEGER", true, 0, "0", 1));
        _columnsApplicationChecklistItemEntity.put("last_try", new TableInfo.Column("last_try", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApplicationChecklistItemEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApplicationChecklistItemEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApplicationChecklistItemEntity = new TableInfo("ApplicationChecklistItemEntity", _columnsApplicationChecklistItemEntity, _foreignKeysApplicationChecklistItemEntity, _indicesApplicationChecklistItemEntity);
        final TableInfo _existingApplicationChecklistItemEntity = TableInfo.read(_db, "ApplicationChecklistItemEntity");
        if (! _infoApplicationChecklistItemEntity.equals(_existingApplicationChecklistItemEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ApplicationChecklistItemEntity(com.dalritix.android.tech.db.entity.ApplicationChecklistItemEntity).\n"
                  + " Expected:\n" + _infoApplicationChecklistItemEntity + "\n"
                  + " Found:\n" + _existingApplicationChecklistItemEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageEntity = new HashMap<String, TableInfo.Column>(10);
        // Key positions 1 and 2 put messageId before type, the same order as PRIMARY
        // KEY(messageId, type). Both are NOT NULL here because key columns are declared that way
        // in createAllTables.
        _columnsMessageEntity.put("messageId", new TableInfo.Column("messageId", "INTEGER", true, 1, null, 1));
        _columnsMessageEntity.put("type", new TableInfo.Column("type", "TEXT", true, 2, null, 1));
        _columnsMessageEntity.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, 1));
        _columnsMessageEntity.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, 1));
        _columnsMessageEntity.put("problem_file", new TableInfo.Column("problem_file", "INTEGER", false, 0, null, 1));
        _columnsMessageEntity.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0, null, 1));
        _columnsMessageEntity.put("author_id", new TableInfo.Column("author_id", "INTEGER", false, 0, null, 1));
        _columnsMessageEntity.put("application_id", new TableInfo.Column("application_id", "INTEGER", false, 0, null, 1));
        _columnsMessageEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsMessageEntity.put("synced", new TableInfo.Column("synced", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageEntity = new TableInfo("MessageEntity", _columnsMessageEntity, _foreignKeysMessageEntity, _indicesMessageEntity);
        final TableInfo _existingMessageEntity = TableInfo.read(_db, "MessageEntity");
        if (! _infoMessageEntity.equals(_existingMessageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageEntity(com.dalritix.android.tech.db.entity.MessageEntity).\n"
                  + " Expected:\n" + _infoMessageEntity + "\n"
                  + " Found:\n" + _existingMessageEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsCheckinOfflineEntity = new HashMap<String, TableInfo.Column>(7);
        // TableInfo records no AUTOINCREMENT flag, so only id's nullability and key position are
        // compared here, not the id rule from createAllTables.
        _columnsCheckinOfflineEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsCheckinOfflineEntity.put("building_id", new TableInfo.Column("building_id", "INTEGER", false, 0, null, 1));
        _columnsCheckinOfflineEntity.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, 1));
        _columnsCheckinOfflineEntity.put("checked_in", new TableInfo.Column("checked_in", "INTEGER", false, 0, null, 1));
        _columnsCheckinOfflineEntity.put("checked_in_timestamp", new TableInfo.Column("checked_in_timestamp", "INTEGER", false, 0, null, 1));
        _columnsCheckinOfflineEntity.put("auto", new TableInfo.Column("auto", "INTEGER", false, 0, null, 1));
        _columnsCheckinOfflineEntity.put("last_try", new TableInfo.Column("last_try", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckinOfflineEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckinOfflineEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckinOfflineEntity = new TableInfo("CheckinOfflineEntity", _columnsCheckinOfflineEntity, _foreignKeysCheckinOfflineEntity, _indicesCheckinOfflineEntity);
        final TableInfo _existingCheckinOfflineEntity = TableInfo.read(_db, "CheckinOfflineEntity");
        if (! _infoCheckinOfflineEntity.equals(_existingCheckinOfflineEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CheckinOfflineEntity(com.dalritix.android.tech.db.entity.CheckinOfflineEntity).\n"
                  + " Expected:\n" + _infoCheckinOfflineEntity + "\n"
                  + " Found:\n" + _existingCheckinOfflineEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsLastCheckinEntity = new HashMap<String, TableInfo.Column>(3);
        // Entries are matched by name, not by insertion order. building_id can therefore be listed
        // first while its key position stays 2, behind user_id at 1.
        _columnsLastCheckinEntity.put("building_id", new TableInfo.Column("building_id", "INTEGER", true, 2, null, 1));
        _columnsLastCheckinEntity.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsLastCheckinEntity.put("checkin_time", new TableInfo.Column("checkin_time", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastCheckinEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastCheckinEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastCheckinEntity = new TableInfo("LastCheckinEntity", _columnsLastCheckinEntity, _foreignKeysLastCheckinEntity, _indicesLastCheckinEntity);
        final TableInfo _existingLastCheckinEntity = TableInfo.read(_db, "LastCheckinEntity");
        if (! _infoLastCheckinEntity.equals(_existingLastCheckinEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "LastCheckinEntity(com.dalritix.android.tech.db.entity.LastCheckinEntity).\n"
                  + " Expected:\n" + _infoLastCheckinEntity + "\n"
                  + " Found:\n" + _existingLastCheckinEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsMessageOfflineEntity = new HashMap<String, TableInfo.Column>(11);
        // Like CheckinOfflineEntity, the AUTOINCREMENT id is checked only as a nullable INTEGER at
        // key position 1.
        _columnsMessageOfflineEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsMessageOfflineEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsMessageOfflineEntity.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, 1));
        _columnsMessageOfflineEntity.put("file_url", new TableInfo.Column("file_url", "TEXT", false, 0, null, 1));
        _columnsMessageOfflineEntity.put("problem_file", new TableInfo.Column("problem_file", "INTEGER", false, 0, null, 1));
        _columnsMessageOfflineEntity.put("author_id", new TableInfo.Column("author_id", "INTEGER", false, 0, null, 1));
        _columnsMessageOfflineEntity.put("author_name", new TableInfo.Column("author_name", "TEXT", false, 0, null, 1));
        _columnsMessageOfflineEntity.put("application_id", new TableInfo.Column("application_id", "INTEGER", false, 0, null, 1));
        _columnsMessageOfflineEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
        _columnsMessageOfflineEntity.put("synced", new TableInfo.Column("synced", "INTEGER", false, 0, null, 1));
        _columnsMessageOfflineEntity.put("last_try", new TableInfo.Column("last_try", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessageOfflineEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessageOfflineEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessageOfflineEntity = new TableInfo("MessageOfflineEntity", _columnsMessageOfflineEntity, _foreignKeysMessageOfflineEntity, _indicesMessageOfflineEntity);
        final TableInfo _existingMessageOfflineEntity = TableInfo.read(_db, "MessageOfflineEntity");
        if (! _infoMessageOfflineEntity.equals(_existingMessageOfflineEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "MessageOfflineEntity(com.dalritix.android.tech.db.entity.MessageOfflineEntity).\n"
                  + " Expected:\n" + _infoMessageOfflineEntity + "\n"
                  + " Found:\n" + _existingMessageOfflineEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsHistoryEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsHistoryEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsHistoryEntity.put("application_id", new TableInfo.Column("application_id", "INTEGER", false, 0, null, 1));
        _columnsHistoryEntity.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsHistoryEntity.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
        _columnsHistoryEntity.put("author_id", new TableInfo.Column("author_id", "INTEGER", false, 0, null, 1));
        _columnsHistoryEntity.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryEntity = new HashSet<TableInfo.Index>(1);
        // The expected index must match the one built in createAllTables by name, uniqueness
        // (false) and column list. A missing or renamed index fails the check just as a column
        // difference does.
        _indicesHistoryEntity.add(new TableInfo.Index("index_HistoryEntity_application_id", false, Arrays.asList("application_id")));
        final TableInfo _infoHistoryEntity = new TableInfo("HistoryEntity", _columnsHistoryEntity, _foreignKeysHistoryEntity, _indicesHistoryEntity);
        final TableInfo _existingHistoryEntity = TableInfo.read(_db, "HistoryEntity");
        if (! _infoHistoryEntity.equals(_existingHistoryEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "HistoryEntity(com.dalritix.android.tech.db.entity.HistoryEntity).\n"
                  + " Expected:\n" + _infoHistoryEntity + "\n"
                  + " Found:\n" + _existingHistoryEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsEquipmentEntity = new HashMap<String, TableInfo.Column>(10);
        // Equipment rows use the same per-user composite key as the building tables, with
        // equipment_id at position 2.
        _columnsEquipmentEntity.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsEquipmentEntity.put("equipment_id", new TableInfo.Column("equipment_id", "INTEGER", true, 2, null, 1));
        _columnsEquipmentEntity.put("building_id", new TableInfo.Column("building_id", "INTEGER", false, 0, null, 1));
        _columnsEquipmentEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsEquipmentEntity.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, 1));
        _columnsEquipmentEntity.put("serial", new TableInfo.Column("serial", "TEXT", false, 0, null, 1));
        _columnsEquipmentEntity.put("apps_total", new TableInfo.Column("apps_total", "INTEGER", false, 0, null, 1));
        _columnsEquipmentEntity.put("apps_active", new TableInfo.Column("apps_active", "INTEGER", false, 0, null, 1));
        _columnsEquipmentEntity.put("created", new TableInfo.Column("created", "INTEGER", false, 0, null, 1));
        _columnsEquipmentEntity.put("order_index", new TableInfo.Column("order_index", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEquipmentEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEquipmentEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEquipmentEntity = new TableInfo("EquipmentEntity", _columnsEquipmentEntity, _foreignKeysEquipmentEntity, _indicesEquipmentEntity);
        final TableInfo _existingEquipmentEntity = TableInfo.read(_db, "EquipmentEntity");
        if (! _infoEquipmentEntity.equals(_existingEquipmentEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "EquipmentEntity(com.dalritix.android.tech.db.entity.EquipmentEntity).\n"
                  + " Expected:\n" + _infoEquipmentEntity + "\n"
                  + " Found:\n" + _existingEquipmentEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPriorityEntity = new HashMap<String, TableInfo.Column>(5);
        // PriorityEntity, StatusEntity and SyncEntity all use a nullable single id key, which
        // behaves as the rowid alias described in createAllTables.
        _columnsPriorityEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsPriorityEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsPriorityEntity.put("finishing_time_minutes", new TableInfo.Column("finishing_time_minutes", "INTEGER", false, 0, null, 1));
        _columnsPriorityEntity.put("finishing_time_hours", new TableInfo.Column("finishing_time_hours", "INTEGER", false, 0, null, 1));
        _columnsPriorityEntity.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPriorityEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPriorityEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPriorityEntity = new TableInfo("PriorityEntity", _columnsPriorityEntity, _foreignKeysPriorityEntity, _indicesPriorityEntity);
        final TableInfo _existingPriorityEntity = TableInfo.read(_db, "PriorityEntity");
        if (! _infoPriorityEntity.equals(_existingPriorityEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PriorityEntity(com.dalritix.android.tech.db.entity.PriorityEntity).\n"
                  + " Expected:\n" + _infoPriorityEntity + "\n"
                  + " Found:\n" + _existingPriorityEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsStatusEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsStatusEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsStatusEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsStatusEntity.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStatusEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStatusEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStatusEntity = new TableInfo("StatusEntity", _columnsStatusEntity, _foreignKeysStatusEntity, _indicesStatusEntity);
        final TableInfo _existingStatusEntity = TableInfo.read(_db, "StatusEntity");
        if (! _infoStatusEntity.equals(_existingStatusEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "StatusEntity(com.dalritix.android.tech.db.entity.StatusEntity).\n"
                  + " Expected:\n" + _infoStatusEntity + "\n"
                  + " Found:\n" + _existingStatusEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsSyncEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsSyncEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsSyncEntity.put("application_id", new TableInfo.Column("application_id", "INTEGER", false, 0, null, 1));
        _columnsSyncEntity.put("building_id", new TableInfo.Column("building_id", "INTEGER", false, 0, null, 1));
        _columnsSyncEntity.put("message_id", new TableInfo.Column("message_id", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSyncEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSyncEntity = new TableInfo("SyncEntity", _columnsSyncEntity, _foreignKeysSyncEntity, _indicesSyncEntity);
        final TableInfo _existingSyncEntity = TableInfo.read(_db, "SyncEntity");
        if (! _infoSyncEntity.equals(_existingSyncEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SyncEntity(com.dalritix.android.tech.db.entity.SyncEntity).\n"
                  + " Expected:\n" + _infoSyncEntity + "\n"
                  + " Found:\n" + _existingSyncEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsFilterEntity = new HashMap<String, TableInfo.Column>(3);
        // filter_key is the only key column and the only NOT NULL column in FilterEntity, matching
        // its TEXT NOT NULL declaration.
        _columnsFilterEntity.put("filter_key", new TableInfo.Column("filter_key", "TEXT", true, 1, null, 1));
        _columnsFilterEntity.put("filter_value", new TableInfo.Column("filter_value", "TEXT", false, 0, null, 1));
        _columnsFilterEntity.put("filter_name", new TableInfo.Column("filter_name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFilterEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFilterEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFilterEntity = new TableInfo("FilterEntity", _columnsFilterEntity, _foreignKeysFilterEntity, _indicesFilterEntity);
        final TableInfo _existingFilterEntity = TableInfo.read(_db, "FilterEntity");
        if (! _infoFilterEntity.equals(_existingFilterEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "FilterEntity(com.dalritix.android.tech.db.entity.FilterEntity).\n"
                  + " Expected:\n" + _infoFilterEntity + "\n"
                  + " Found:\n" + _existingFilterEntity);
        }
        // Reached only when all fifteen tables match their expected layouts; the message is null
        // because there is nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Left empty: no work follows a migration here, unlike onPreMigrate, which clears triggers
      // first.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "c2d8d80cd79e2ffa9a6a48cd52a012e3", "b32908a25d4d5759e04d7da300969082");
    // The SQLite helper is given Room's context and database name; a null name yields an in-memory
    // database. RoomOpenHelper is installed as its callback, so create, upgrade and open events
    // reach the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory comes from Room's configuration, so the SQLite implementation can be swapped
    // without touching this class. Creating the helper does not open the file; that happens when a
    // database is first requested, for example by clearAllTables.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
