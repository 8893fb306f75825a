/*
 * Stores and reads building rows, per-user check-in links and queued offline check-ins in a Room
 * SQLite database, mapping each table column to a field of Building, LinkIds, BuildingCheckIn or
 * BuildingView. The constructor builds the insertion, deletion and shared-statement objects once,
 * and the write methods reuse them on every call. Each write method runs inside its own
 * transaction, and removeSync and replaceBuildingEntities open an outer transaction so that the
 * calls they make commit or roll back together. Reads either run once on the calling thread, or
 * are wrapped in LiveData that re-runs the query whenever one of the listed tables changes. The
 * area polygon is stored as an encoded string on write and decoded with the shared PolylineDecoder
 * on read.
 */
package com.dalritix.android.tech.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.util.CursorUtil;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.tech.db.entity.Building;
import com.dalritix.android.tech.db.entity.BuildingCheckIn;
import com.dalritix.android.tech.db.entity.LinkIds;
import com.dalritix.android.tech.db.polyline.PolylineDecoder;
import com.dalritix.android.tech.db.view.BuildingView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete subclass of BuildingDao that overrides its methods. insertBuilding, updateBuilding and
 * replaceBuilding still delegate to the superclass but wrap the call in a transaction here, while
 * the other methods issue their SQL directly through the objects held in the fields below.
 */
public final class BuildingCheckinDao extends BuildingDao {
    /**
     * Shared decoder that turns the stored area_polygon string back into areaPolygon in all four
     * reads that map buildingentity rows; the write side uses AppHelper.encodePolyline instead.
     */
    private final PolylineDecoder polygonConverter = new PolylineDecoder();
    /**
     * Database behind every transaction, query and invalidation tracker used below; each adapter
     * and statement is bound to it in the constructor.
     */
    private final RoomDatabase __db;
    /**
     * Writes Building objects into BuildingEntity with INSERT OR REPLACE, so a row that collides
     * on a unique key is replaced instead of failing; both the single insert and the list insert
     * use it.
     */
    private final EntityInsertionAdapter<Building> __insertionAdapterOfBuildingEntity;
    /**
     * Writes LinkIds into LastCheckinEntity, also as INSERT OR REPLACE.
     */
    private final EntityInsertionAdapter<LinkIds> __insertionAdapterOfLastCheckinEntity;
    /**
     * Queues a BuildingCheckIn as a row of CheckinOfflineEntity, replacing any row with a
     * conflicting key.
     */
    private final EntityInsertionAdapter<BuildingCheckIn> __insertionAdapterOfBuildingCheckIn;
    /**
     * Deletes a queued check-in matched only by its id.
     */
    private final EntityDeletionOrUpdateAdapter<BuildingCheckIn> __deletionAdapterOfBuildingCheckIn;
    /**
     * Reused compiled DELETE for the link rows of one building and user.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBuildingLinks;
    /**
     * Holds the UPDATE that sets last_try on one queued check-in by id; setCheckInLastTry is its
     * only user.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBuildingEntity;
    /**
     * Holds the UPDATE that sets checked_in and checked_in_timestamp on a building row matched by
     * building and user; only insertSyncFlag uses it.
     */
    private final SharedSQLiteStatement __preparedStmtOfInsertSyncFlag;
    /**
     * Holds the DELETE that drops every buildingentity row of one user; deleteBuildingSync runs
     * it, and replaceBuildingEntities calls that method before reinserting.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBuildingSync;

    /**
     * Builds every adapter and shared statement once against the given database. Each SQL text
     * comes from its createQuery, and the compiled statement is reused across calls, so the
     * constructor itself runs no SQL and can be called before any table is touched.
     */
    public BuildingCheckinDao(RoomDatabase __db) {
        super();
        this.__db = __db;
        this.__insertionAdapterOfBuildingEntity = new EntityInsertionAdapter<Building>(__db) {
            @Override
            public String createQuery() {
                // The 18 placeholders are filled by position in bind below, so the column order
                // here and the index numbers there must always change together.
                return "INSERT OR REPLACE INTO `BuildingEntity` (`user_id`,`building_id`,`name`,`address`,`contact`,`latitude`,`longitude`,`apps_total`,`apps_active`,`priority_id`,`checked_in`,`created`,`gps_required`,`checked_in_timestamp`,`due_time`,`prevent_updates`,`order_index`,`area_polygon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Building value) {
                if (value.localId == null) {
                    stmt.bindNull(1);
                } else {
                    // localId is written into the user_id column, and the reads put user_id back
                    // into localId.
                    stmt.bindLong(1, value.localId);
                }

                if (value.id == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.id);
                }

                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }

                if (value.address == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.address);
                }

                if (value.contacts == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.contacts);
                }

                if (value.latitude == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindDouble(6, value.latitude);
                }

                if (value.longitude == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindDouble(7, value.longitude);
                }

                if (value.appsTotal == null) {
                    stmt.bindNull(8);
                } else {
                    // appsTotal and appsActive are Integer fields widened to long, because the
                    // statement binds whole numbers only through bindLong.
                    stmt.bindLong(8, value.appsTotal.longValue());
                }

                if (value.appsActive == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.appsActive.longValue());
                }

                if (value.priorityId == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.priorityId);
                }

                // A nullable Boolean is stored as 1 or 0, and null stays NULL. The reads turn any
                // nonzero value back into true, so the 1/0 choice here round-trips exactly.
                Integer _tmp;
                if (value.checkedIn == null) {
                    _tmp = null;
                } else {
                    _tmp = value.checkedIn ? 1 : 0;
                }

                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, (long) _tmp.intValue());
                }

                if (value.created == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.created);
                }

                Integer _tmp_1;
                if (value.gpsRequired == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.gpsRequired ? 1 : 0;
                }

                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, (long) _tmp_1.intValue());
                }

                if (value.checkedInTimestamp == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.checkedInTimestamp);
                }

                if (value.dueTime == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.dueTime);
                }

                // synced is stored in the prevent_updates column, with the same 1/0/NULL encoding.
                Integer _tmp_2;
                if (value.synced == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.synced ? 1 : 0;
                }

                if (_tmp_2 == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindLong(16, (long) _tmp_2.intValue());
                }

                // localTimestamp is stored in order_index, the column every building list read
                // sorts by.
                if (value.localTimestamp == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindLong(17, value.localTimestamp);
                }

                // The polygon goes through AppHelper.encodePolyline only when it is present. A
                // null polygon, or a null result from the encoder, is written as NULL.
                String _tmp_3 = null;
                if (value.areaPolygon != null) {
                    _tmp_3 = AppHelper.encodePolyline(value.areaPolygon);
                }
                if (_tmp_3 == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp_3);
                }

            }
        };
        this.__insertionAdapterOfLastCheckinEntity = new EntityInsertionAdapter<LinkIds>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `LastCheckinEntity` (`building_id`,`user_id`,`checkin_time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LinkIds value) {
                if (value.localId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.localId);
                }

                if (value.buildingId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.buildingId);
                }

                if (value.userId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.userId);
                }

            }
        };
        this.__insertionAdapterOfBuildingCheckIn = new EntityInsertionAdapter<BuildingCheckIn>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `CheckinOfflineEntity` (`id`,`building_id`,`user_id`,`checked_in`,`checked_in_timestamp`,`auto`,`last_try`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BuildingCheckIn value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }

                if (value.buildingId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.buildingId);
                }

                if (value.userId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.userId);
                }

                Integer _tmp;
                if (value.arrived == null) {
                    _tmp = null;
                } else {
                    // arrived uses the 1/0/NULL boolean encoding; synced uses the same encoding in
                    // the auto column below.
                    _tmp = value.arrived ? 1 : 0;
                }

                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, (long) _tmp.intValue());
                }

                if (value.timestamp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.timestamp);
                }

                Integer _tmp_1;
                if (value.synced == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.synced ? 1 : 0;
                }

                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, (long) _tmp_1.intValue());
                }

                // localId is written into last_try, the column that setCheckInLastTry later
                // updates in place.
                if (value.localId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.localId);
                }

            }
        };
        this.__deletionAdapterOfBuildingCheckIn = new EntityDeletionOrUpdateAdapter<BuildingCheckIn>(__db) {
            @Override
            public String createQuery() {
                // Only id identifies the row; every other field of the passed BuildingCheckIn is
                // ignored.
                return "DELETE FROM `CheckinOfflineEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BuildingCheckIn value) {
                // A null id binds NULL, and because `id = NULL` is never true in SQL, the delete
                // then removes no row.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }

            }
        };
        this.__preparedStmtOfDeleteBuildingLinks = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Two placeholders, building id first and then user id, matching the bind order in
                // deleteBuildingLinks.
                return "DELETE FROM lastcheckinentity WHERE building_id = ? AND user_id = ?";
            }
        };

        this.__preparedStmtOfDeleteBuildingEntity = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The new last_try value comes first and the row id second; setCheckInLastTry
                // binds timestamp and then id to match.
                return "UPDATE checkinofflineentity SET last_try = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfInsertSyncFlag = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Four placeholders in the order checked_in, checked_in_timestamp, building_id,
                // user_id, which insertSyncFlag binds in that same order.
                return "UPDATE buildingentity SET checked_in = ?, checked_in_timestamp = ? WHERE building_id = ? AND user_id = ?";
            }
        };
        this.__preparedStmtOfDeleteBuildingSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Single placeholder for the user id; every building row of that user matches.
                return "DELETE FROM buildingentity WHERE user_id = ? ";
            }
        };
    }

    @Override
    public void deleteSync(BuildingCheckIn building) {
        // Room checks here that this blocking call is not made from inside a coroutine-based
        // suspending transaction, and throws rather than risk blocking that transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__deletionAdapterOfBuildingCheckIn.handle(building);
            // setTransactionSuccessful has to follow the work and come before endTransaction. If
            // the adapter throws, this line is skipped and endTransaction in finally rolls the
            // change back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void insertBuilding(BuildingCheckIn building) {
        this.__db.beginTransaction();

        try {
            super.insertBuilding(building);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void removeSync(BuildingCheckIn building) {
        this.__db.beginTransaction();

        try {
            // The link must be removed before replaceBuilding runs; both steps share the outer
            // transaction, so neither is visible on its own.
            this.deleteBuildingLinks(building.buildingId, building.userId);
            this.replaceBuilding(building);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void updateBuilding(BuildingCheckIn building) {
        this.__db.beginTransaction();

        try {
            super.updateBuilding(building);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void insertBuildingEntity(Building buildingEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfBuildingEntity.insert(buildingEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void replaceBuilding(BuildingCheckIn building) {
        this.__db.beginTransaction();

        try {
            super.replaceBuilding(building);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public LiveData<List<BuildingView>> watchBuildingViewsByUser(long dueTo, long userId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT buildingentity.*, priorityentity.name AS priority_name, priorityentity.color AS priority_color FROM buildingentity LEFT JOIN priorityentity ON buildingentity.priority_id = priorityentity.id WHERE buildingentity.user_id = ? AND buildingentity.due_time < ? ORDER BY order_index ASC", 2);
        // Placeholders are bound in SQL order: the user id first and then dueTo, the reverse of
        // the parameter order.
        int _argIndex = 1;
        query.bindLong(_argIndex, userId);
        ++_argIndex;
        query.bindLong(_argIndex, dueTo);
        // The false flag tells Room that the query does not need to run inside a transaction. The
        // table names listed here are the tables whose changes make Room call call again and post
        // a new list.
        return this.__db.getInvalidationTracker().createLiveData(new String[] {"buildingentity", "priorityentity"}, false, new Callable<List<BuildingView>>() {
            @Override
            protected void finalize() {
                query.release();
            }

            @Override
            public List<BuildingView> call() throws Exception {
                // The cursor is opened without a cancellation signal and without copying. The
                // finally block closes it even if a column lookup throws.
                Cursor _cursor = DBUtil.query(BuildingCheckinDao.this.__db, query, false, (CancellationSignal)null);

                List _result;
                try {
                    // Column positions are looked up by name once, before the loop.
                    // getColumnIndexOrThrow throws if a name is missing, so a renamed column
                    // surfaces as an exception instead of silent nulls.
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    int _cursorIndexOfAppsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_total");
                    int _cursorIndexOfAppsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_active");
                    int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_id");
                    int _cursorIndexOfCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfGpsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_required");
                    int _cursorIndexOfLastCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in_timestamp");
                    int _cursorIndexOfDueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "due_time");
                    int _cursorIndexOfPreventUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "prevent_updates");
                    int _cursorIndexOfOrder_index = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
                    int _cursorIndexOfPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "area_polygon");
                    int _cursorIndexOfPriorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_name");
                    int _cursorIndexOfPriorityColor = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_color");
                    // Presized to the row count so the list does not grow while it is filled.
                    List<BuildingView> _result_1 = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        BuildingView _item = new BuildingView();
                        Long _tmp;
                        // Numeric columns are checked with isNull first, because getLong and
                        // getDouble cannot report NULL themselves; the boxed field keeps null
                        // instead of a number.
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfUserId);
                        }

                        // The user_id column lands in localId, mirroring the insertion adapter.
                        _item.localId = _tmp;
                        Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfBuildingId);
                        }

                        _item.id = _tmp_1;
                        // String columns need no isNull check, because getString already returns
                        // null for a NULL column.
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.address = _cursor.getString(_cursorIndexOfAddress);
                        _item.contacts = _cursor.getString(_cursorIndexOfContact);
                        Double _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getDouble(_cursorIndexOfLatitude);
                        }

                        _item.latitude = _tmp_2;
                        Double _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getDouble(_cursorIndexOfLongitude);
                        }

                        _item.longitude = _tmp_3;
                        Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfAppsTotal)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfAppsTotal);
                        }

                        _item.appsTotal = _tmp_4;
                        Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfAppsActive)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfAppsActive);
                        }

                        _item.appsActive = _tmp_5;
                        Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfPriorityId)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfPriorityId);
                        }

                        _item.priorityId = _tmp_6;
                        Integer _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfCheckedIn)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getInt(_cursorIndexOfCheckedIn);
                        }

                        Boolean _tmp_8;
                        if (_tmp_7 == null) {
                            _tmp_8 = null;
                        } else {
                            // Any nonzero value counts as true, so a stored 2 reads back as true
                            // and 0 as false.
                            _tmp_8 = _tmp_7 != 0;
                        }

                        _item.checkedIn = _tmp_8;
                        Long _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getLong(_cursorIndexOfCreated);
                        }

                        _item.created = _tmp_9;
                        Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfGpsRequired)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfGpsRequired);
                        }

                        Boolean _tmp_11;
                        if (_tmp_10 == null) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _tmp_10 != 0;
                        }

                        _item.gpsRequired = _tmp_11;
                        Long _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfLastCheckinTime)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getLong(_cursorIndexOfLastCheckinTime);
                        }

                        _item.checkedInTimestamp = _tmp_12;
                        Long _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfDueTime)) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _cursor.getLong(_cursorIndexOfDueTime);
                        }

                        _item.dueTime = _tmp_13;
                        Integer _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfPreventUpdates)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getInt(_cursorIndexOfPreventUpdates);
                        }

                        Boolean _tmp_15;
                        if (_tmp_14 == null) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _tmp_14 != 0;
                        }

                        // prevent_updates is read into synced, the reverse of the write mapping.
                        _item.synced = _tmp_15;
                        Long _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfOrder_index)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getLong(_cursorIndexOfOrder_index);
                        }

                        // order_index, the sort key of this query, is read into localTimestamp.
                        _item.localTimestamp = _tmp_16;
                        String _tmp_17 = _cursor.getString(_cursorIndexOfPolygon);
                        // The stored polygon string is decoded for each row; a NULL column passes
                        // null to decodePolyline.
                        _item.areaPolygon = polygonConverter.decodePolyline(_tmp_17);
                        // priority_name and priority_color come from the LEFT JOIN, so both are
                        // null when the building has no matching priority row. They are stored in
                        // statusText and searchText.
                        _item.statusText = _cursor.getString(_cursorIndexOfPriorityName);
                        _item.searchText = _cursor.getString(_cursorIndexOfPriorityColor);
                        _result_1.add(_item);
                    }

                    _result = _result_1;
                } finally {
                    _cursor.close();
                }

                // An empty result yields an empty list, not null.
                return _result;
            }
        });
    }

    @Override
    public LinkIds getBuildingLink(long buildingId, long userId) {
        // Two placeholders in SQL order: building id first, then user id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM lastcheckinentity WHERE building_id = ? AND user_id = ?", 2);
        int _argIndex = 1;
        query.bindLong(_argIndex, buildingId);
        ++_argIndex;
        query.bindLong(_argIndex, userId);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, query, false, (CancellationSignal)null);

        LinkIds _output;
        try {
            int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfLastCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkin_time");
            LinkIds _result = null;
            // moveToFirst returns false on an empty result, which leaves _result null and makes
            // the method return null.
            if (_cursor.moveToFirst()) {
                _result = new LinkIds();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfBuildingId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfBuildingId);
                }

                // The columns are read into the same fields the insertion adapter took them from:
                // building_id into localId, user_id into buildingId and checkin_time into userId.
                _result.localId = _tmp;
                Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfUserId);
                }

                _result.buildingId = _tmp_1;
                Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastCheckinTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastCheckinTime);
                }

                _result.userId = _tmp_2;
            }

            _output = _result;
        } finally {
            _cursor.close();
            // The cursor is closed before the query is returned to Room's pool, in finally, so
            // both happen even when mapping throws.
            query.release();
        }

        return _output;
    }

    @Override
    public List<Building> getBuildingEntities(long userId) {
        // The LEFT JOIN on the subquery also requires a strictly later queued timestamp. A stored
        // checked_in_timestamp of NULL makes that comparison NULL, so COALESCE then falls back to
        // the stored values.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT buildingentity.*, priorityentity.name AS priority_name, priorityentity.color AS priority_color, COALESCE(q.checked_in, buildingentity.checked_in) AS checked_in, COALESCE(q.checked_in_timestamp, buildingentity.checked_in_timestamp) AS checked_in_timestamp FROM buildingentity LEFT JOIN priorityentity ON buildingentity.priority_id = priorityentity.id LEFT JOIN (SELECT * FROM checkinofflineentity ORDER BY checked_in_timestamp DESC LIMIT 1) AS 'q' ON q.building_id = buildingentity.building_id AND q.user_id = buildingentity.user_id AND q.checked_in_timestamp > buildingentity.checked_in_timestamp WHERE buildingentity.user_id = ? ORDER BY order_index ASC", 1);
        int _argIndex = 1;
        query.bindLong(_argIndex, userId);
        // This read blocks the calling thread; there is no LiveData wrapper here.
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, query, false, (CancellationSignal)null);

        List _output;
        try {
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
            int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            int _cursorIndexOfAppsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_total");
            int _cursorIndexOfAppsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_active");
            int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_id");
            int _cursorIndexOfCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in");
            int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
            int _cursorIndexOfGpsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_required");
            int _cursorIndexOfLastCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in_timestamp");
            int _cursorIndexOfDueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "due_time");
            int _cursorIndexOfPreventUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "prevent_updates");
            int _cursorIndexOfOrder_index = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
            int _cursorIndexOfPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "area_polygon");
            // These two lookups use the same names as the earlier checked_in and
            // checked_in_timestamp lookups, resolved against a result that holds both the
            // buildingentity.* columns and the COALESCE aliases.
            int _cursorIndexOfCheckedIn_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in");
            int _cursorIndexOfLastCheckinTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in_timestamp");
            // Presized to the row count; an empty result gives an empty list.
            List<Building> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                Building _item = new Building();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfUserId);
                }

                _item.localId = _tmp;
                Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfBuildingId)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfBuildingId);
                }

                _item.id = _tmp_1;
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.contacts = _cursor.getString(_cursorIndexOfContact);
                Double _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLatitude)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getDouble(_cursorIndexOfLatitude);
                }

                _item.latitude = _tmp_2;
                Double _tmp_3;
                if (_cursor.isNull(_cursorIndexOfLongitude)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getDouble(_cursorIndexOfLongitude);
                }

                _item.longitude = _tmp_3;
                Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfAppsTotal)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfAppsTotal);
                }

                _item.appsTotal = _tmp_4;
                Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfAppsActive)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfAppsActive);
                }

                _item.appsActive = _tmp_5;
                Long _tmp_6;
                if (_cursor.isNull(_cursorIndexOfPriorityId)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getLong(_cursorIndexOfPriorityId);
                }

                _item.priorityId = _tmp_6;
                Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfCheckedIn)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfCheckedIn);
                }

                Boolean _tmp_8;
                if (_tmp_7 == null) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _tmp_7 != 0;
                }

                _item.checkedIn = _tmp_8;
                Long _tmp_9;
                if (_cursor.isNull(_cursorIndexOfCreated)) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _cursor.getLong(_cursorIndexOfCreated);
                }

                _item.created = _tmp_9;
                Integer _tmp_10;
                if (_cursor.isNull(_cursorIndexOfGpsRequired)) {
                    _tmp_10 = null;
                } else {
                    _tmp_10 = _cursor.getInt(_cursorIndexOfGpsRequired);
                }

                Boolean _tmp_11;
                if (_tmp_10 == null) {
                    _tmp_11 = null;
                } else {
                    _tmp_11 = _tmp_10 != 0;
                }

                _item.gpsRequired = _tmp_11;
                Long _tmp_12;
                if (_cursor.isNull(_cursorIndexOfLastCheckinTime)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getLong(_cursorIndexOfLastCheckinTime);
                }

                _item.checkedInTimestamp = _tmp_12;
                Long _tmp_13;
                if (_cursor.isNull(_cursorIndexOfDueTime)) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _cursor.getLong(_cursorIndexOfDueTime);
                }

                _item.dueTime = _tmp_13;
                Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfPreventUpdates)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfPreventUpdates);
                }

                Boolean _tmp_15;
                if (_tmp_14 == null) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _tmp_14 != 0;
                }

                _item.synced = _tmp_15;
                Long _tmp_16;
                if (_cursor.isNull(_cursorIndexOfOrder_index)) {
                    _tmp_16 = null;
                } else {
                    _tmp_16 = _cursor.getLong(_cursorIndexOfOrder_index);
                }

                _item.localTimestamp = _tmp_16;
                String _tmp_17 = _cursor.getString(_cursorIndexOfPolygon);
                _item.areaPolygon = polygonConverter.decodePolyline(_tmp_17);
                // The COALESCE columns carry a newer offline check-in state and override the stored one
                Integer _tmp_18;
                if (_cursor.isNull(_cursorIndexOfCheckedIn_1)) {
                    _tmp_18 = null;
                } else {
                    _tmp_18 = _cursor.getInt(_cursorIndexOfCheckedIn_1);
                }

                Boolean _tmp_19;
                if (_tmp_18 == null) {
                    _tmp_19 = null;
                } else {
                    _tmp_19 = _tmp_18 != 0;
                }

                // Overwrites the checkedIn value set from the first lookup, so this read is what
                // the caller sees; a null here leaves the field null even if the earlier read gave
                // a value.
                _item.checkedIn = _tmp_19;
                Long _tmp_20;
                if (_cursor.isNull(_cursorIndexOfLastCheckinTime_1)) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _cursor.getLong(_cursorIndexOfLastCheckinTime_1);
                }

                // The timestamp is likewise replaced by the value read from the second lookup.
                _item.checkedInTimestamp = _tmp_20;
                _result.add(_item);
            }

            _output = _result;
        } finally {
            _cursor.close();
            query.release();
        }

        return _output;
    }

    @Override
    public void deleteBuildingLinks(long buildingId, long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBuildingLinks.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, buildingId);
        ++_argIndex;
        _stmt.bindLong(_argIndex, userId);
        this.__db.beginTransaction();

        try {
            // executeUpdateDelete returns the number of affected rows, which is discarded here.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteBuildingLinks.release(_stmt);
        }

    }

    @Override
    public void setCheckInLastTry(long id, long timestamp) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBuildingEntity.acquire();
        int _argIndex = 1;
        // The timestamp is bound before the id because last_try is the first placeholder in the
        // UPDATE.
        _stmt.bindLong(_argIndex, timestamp);
        ++_argIndex;
        _stmt.bindLong(_argIndex, id);
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteBuildingEntity.release(_stmt);
        }

    }

    @Override
    public void insertBuildingLink(LinkIds linkIds) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfLastCheckinEntity.insert(linkIds);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void insertSync(BuildingCheckIn buildingCheckInEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfBuildingCheckIn.insert(buildingCheckInEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void insertSyncFlag(boolean checkedIn, long checkedInTime, long buildingId, long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfInsertSyncFlag.acquire();
        int _argIndex = 1;
        // A primitive boolean cannot be null, so this always writes 1 or 0, never NULL.
        _stmt.bindLong(_argIndex, checkedIn ? 1L : 0L);
        ++_argIndex;
        _stmt.bindLong(_argIndex, checkedInTime);
        ++_argIndex;
        _stmt.bindLong(_argIndex, buildingId);
        ++_argIndex;
        _stmt.bindLong(_argIndex, userId);
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfInsertSyncFlag.release(_stmt);
        }

    }

    @Override
    void insertBuildingEntities(List<Building> item) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfBuildingEntity.insert(item);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void replaceBuildingEntities(Long userId, List<Building> buildings) {
        this.__db.beginTransaction();

        try {
            if (userId != null) {
                // The delete has to come before the insert; reversing the order would remove the
                // rows just written for that user.
                this.deleteBuildingSync(userId.longValue());
            }
            this.insertBuildingEntities(buildings);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public LiveData<List<BuildingView>> watchAllBuildingViews(long userId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT buildingentity.*, priorityentity.name AS priority_name, priorityentity.color AS priority_color FROM buildingentity LEFT JOIN priorityentity ON buildingentity.priority_id = priorityentity.id WHERE buildingentity.user_id = ? ORDER BY order_index ASC", 1);
        int _argIndex = 1;
        query.bindLong(_argIndex, userId);
        // Only buildingentity and priorityentity are observed; a change to the offline queue does
        // not re-run this query.
        return this.__db.getInvalidationTracker().createLiveData(new String[] {"buildingentity", "priorityentity"}, false, new Callable<List<BuildingView>>() {
            @Override
            protected void finalize() {
                // The bound query is reused by each re-run, so it goes back to the pool only when
                // this Callable is collected.
                query.release();
            }

            @Override
            public List<BuildingView> call() throws Exception {
                // Each re-run opens a fresh cursor over the same bound query and closes it in
                // finally.
                Cursor _cursor = DBUtil.query(BuildingCheckinDao.this.__db, query, false, (CancellationSignal)null);

                List _result;
                try {
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    int _cursorIndexOfAppsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_total");
                    int _cursorIndexOfAppsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_active");
                    int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_id");
                    int _cursorIndexOfCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfGpsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_required");
                    int _cursorIndexOfLastCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in_timestamp");
                    int _cursorIndexOfDueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "due_time");
                    int _cursorIndexOfPreventUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "prevent_updates");
                    int _cursorIndexOfOrder_index = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
                    int _cursorIndexOfPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "area_polygon");
                    int _cursorIndexOfPriorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_name");
                    int _cursorIndexOfPriorityColor = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_color");
                    // Presized to the row count; with no rows, an empty list is posted rather than
                    // null.
                    List<BuildingView> _result_1 = new ArrayList(_cursor.getCount());

                    while (_cursor.moveToNext()) {
                        BuildingView _item = new BuildingView();
                        Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfUserId);
                        }

                        _item.localId = _tmp;
                        Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfBuildingId);
                        }

                        _item.id = _tmp_1;
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.address = _cursor.getString(_cursorIndexOfAddress);
                        _item.contacts = _cursor.getString(_cursorIndexOfContact);
                        Double _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getDouble(_cursorIndexOfLatitude);
                        }

                        _item.latitude = _tmp_2;
                        Double _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getDouble(_cursorIndexOfLongitude);
                        }

                        _item.longitude = _tmp_3;
                        Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfAppsTotal)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfAppsTotal);
                        }

                        _item.appsTotal = _tmp_4;
                        Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfAppsActive)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfAppsActive);
                        }

                        _item.appsActive = _tmp_5;
                        Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfPriorityId)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfPriorityId);
                        }

                        _item.priorityId = _tmp_6;
                        Integer _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfCheckedIn)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getInt(_cursorIndexOfCheckedIn);
                        }

                        Boolean _tmp_8;
                        if (_tmp_7 == null) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _tmp_7 != 0;
                        }

                        _item.checkedIn = _tmp_8;
                        Long _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getLong(_cursorIndexOfCreated);
                        }

                        _item.created = _tmp_9;
                        Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfGpsRequired)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfGpsRequired);
                        }

                        Boolean _tmp_11;
                        if (_tmp_10 == null) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _tmp_10 != 0;
                        }

                        _item.gpsRequired = _tmp_11;
                        Long _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfLastCheckinTime)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getLong(_cursorIndexOfLastCheckinTime);
                        }

                        _item.checkedInTimestamp = _tmp_12;
                        Long _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfDueTime)) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _cursor.getLong(_cursorIndexOfDueTime);
                        }

                        _item.dueTime = _tmp_13;
                        Integer _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfPreventUpdates)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getInt(_cursorIndexOfPreventUpdates);
                        }

                        Boolean _tmp_15;
                        if (_tmp_14 == null) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _tmp_14 != 0;
                        }

                        _item.synced = _tmp_15;
                        Long _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfOrder_index)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getLong(_cursorIndexOfOrder_index);
                        }

                        _item.localTimestamp = _tmp_16;
                        String _tmp_17 = _cursor.getString(_cursorIndexOfPolygon);
                        _item.areaPolygon = polygonConverter.decodePolyline(_tmp_17);
                        // priority_name goes to statusText and priority_color to searchText; both
                        // are null when no priority row joins.
                        _item.statusText = _cursor.getString(_cursorIndexOfPriorityName);
                        _item.searchText = _cursor.getString(_cursorIndexOfPriorityColor);
                        _result_1.add(_item);
                    }

                    _result = _result_1;
                } finally {
                    _cursor.close();
                }

                return _result;
            }
        });
    }

    @Override
    void deleteBuildingSync(long userId) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBuildingSync.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteBuildingSync.release(_stmt);
        }

    }

    @Override
    public List<BuildingCheckIn> getAllSyncEntities() {
        // No placeholders appear in this SQL, so the query is acquired with an argument count of 0
        // and nothing is bound.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM checkinofflineentity ORDER BY checked_in_timestamp ASC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, query, false, (CancellationSignal)null);

        List _output;
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in");
            int _cursorIndexOfLastCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in_timestamp");
            int _cursorIndexOfAuto = CursorUtil.getColumnIndexOrThrow(_cursor, "auto");
            int _cursorIndexOfLastTry = CursorUtil.getColumnIndexOrThrow(_cursor, "last_try");
            // Presized to the row count; an empty queue gives an empty list.
            List<BuildingCheckIn> _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                BuildingCheckIn _item = new BuildingCheckIn();
                Long _tmp;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfId);
                }

                _item.id = _tmp;
                Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfBuildingId)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfBuildingId);
                }

                _item.buildingId = _tmp_1;
                Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfUserId);
                }

                _item.userId = _tmp_2;
                Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfCheckedIn)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _cursor.getInt(_cursorIndexOfCheckedIn);
                }

                Boolean _tmp_4;
                if (_tmp_3 == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _tmp_3 != 0;
                }

                // checked_in is read into arrived with the nonzero-is-true rule.
                _item.arrived = _tmp_4;
                Long _tmp_5;
                if (_cursor.isNull(_cursorIndexOfLastCheckinTime)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getLong(_cursorIndexOfLastCheckinTime);
                }

                _item.timestamp = _tmp_5;
                Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfAuto)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfAuto);
                }

                Boolean _tmp_7;
                if (_tmp_6 == null) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _tmp_6 != 0;
                }

                // The auto column holds the synced flag and is read with the same nonzero-is-true
                // rule.
                _item.synced = _tmp_7;
                Long _tmp_8;
                if (_cursor.isNull(_cursorIndexOfLastTry)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getLong(_cursorIndexOfLastTry);
                }

                // last_try, which setCheckInLastTry updates, comes back in localId.
                _item.localId = _tmp_8;
                _result.add(_item);
            }

            _output = _result;
        } finally {
            _cursor.close();
            query.release();
        }

        return _output;
    }

    @Override
    public LiveData<BuildingView> watchBuildingView(long buildingId, long userId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT buildingentity.*, priorityentity.name AS priority_name, priorityentity.color AS priority_color, COALESCE(q.checked_in, buildingentity.checked_in) AS checked_in, COALESCE(q.checked_in_timestamp, buildingentity.checked_in_timestamp) AS checked_in_timestamp FROM buildingentity LEFT JOIN priorityentity ON buildingentity.priority_id = priorityentity.id LEFT JOIN (SELECT * FROM checkinofflineentity WHERE building_id = ? AND user_id = ? ORDER BY checked_in_timestamp DESC LIMIT 1) AS 'q' ON q.checked_in_timestamp > buildingentity.checked_in_timestamp WHERE buildingentity.user_id = ? AND buildingentity.building_id = ? ", 4);
        // Four placeholders in SQL order: the subquery's building and user, then the outer user
        // and building, so each id is bound twice in different positions.
        int _argIndex = 1;
        query.bindLong(_argIndex, buildingId);
        ++_argIndex;
        query.bindLong(_argIndex, userId);
        ++_argIndex;
        query.bindLong(_argIndex, userId);
        ++_argIndex;
        query.bindLong(_argIndex, buildingId);
        // Unlike the list views, this one also observes checkinofflineentity, so queuing or
        // deleting a check-in re-runs the query and can change the state it shows.
        return this.__db.getInvalidationTracker().createLiveData(new String[] {"buildingentity", "priorityentity", "checkinofflineentity"}, false, new Callable<BuildingView>() {
            @Override
            protected void finalize() {
                // The query stays bound for every re-run and is returned to Room's pool only when
                // this Callable is garbage collected.
                query.release();
            }

            @Override
            public BuildingView call() throws Exception {
                Cursor _cursor = DBUtil.query(BuildingCheckinDao.this.__db, query, false, (CancellationSignal)null);

                BuildingView _result;
                try {
                    int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    int _cursorIndexOfContact = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    int _cursorIndexOfAppsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_total");
                    int _cursorIndexOfAppsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_active");
                    int _cursorIndexOfPriorityId = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_id");
                    int _cursorIndexOfCheckedIn = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in");
                    int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    int _cursorIndexOfGpsRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "gps_required");
                    int _cursorIndexOfLastCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in_timestamp");
                    int _cursorIndexOfDueTime = CursorUtil.getColumnIndexOrThrow(_cursor, "due_time");
                    int _cursorIndexOfPreventUpdates = CursorUtil.getColumnIndexOrThrow(_cursor, "prevent_updates");
                    int _cursorIndexOfOrder_index = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
                    int _cursorIndexOfPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "area_polygon");
                    int _cursorIndexOfPriorityName = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_name");
                    int _cursorIndexOfPriorityColor = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_color");
                    int _cursorIndexOfCheckedIn_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in");
                    int _cursorIndexOfLastCheckinTime_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "checked_in_timestamp");
                    BuildingView _result_1;
                    // Only the first row is mapped. If there is no row, the else branch makes the
                    // LiveData post null instead of a BuildingView.
                    if (_cursor.moveToFirst()) {
                        _result_1 = new BuildingView();
                        Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfUserId);
                        }

                        _result_1.localId = _tmp;
                        Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfBuildingId);
                        }

                        _result_1.id = _tmp_1;
                        _result_1.name = _cursor.getString(_cursorIndexOfName);
                        _result_1.address = _cursor.getString(_cursorIndexOfAddress);
                        _result_1.contacts = _cursor.getString(_cursorIndexOfContact);
                        Double _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getDouble(_cursorIndexOfLatitude);
                        }

                        _result_1.latitude = _tmp_2;
                        Double _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getDouble(_cursorIndexOfLongitude);
                        }

                        _result_1.longitude = _tmp_3;
                        Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfAppsTotal)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfAppsTotal);
                        }

                        _result_1.appsTotal = _tmp_4;
                        Integer _tmp_5;
                        if (_cursor.isNull(_cursorIndexOfAppsActive)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _cursor.getInt(_cursorIndexOfAppsActive);
                        }

                        _result_1.appsActive = _tmp_5;
                        Long _tmp_6;
                        if (_cursor.isNull(_cursorIndexOfPriorityId)) {
                            _tmp_6 = null;
                        } else {
                            _tmp_6 = _cursor.getLong(_cursorIndexOfPriorityId);
                        }

                        _result_1.priorityId = _tmp_6;
                        Integer _tmp_7;
                        if (_cursor.isNull(_cursorIndexOfCheckedIn)) {
                            _tmp_7 = null;
                        } else {
                            _tmp_7 = _cursor.getInt(_cursorIndexOfCheckedIn);
                        }

                        Boolean _tmp_8;
                        if (_tmp_7 == null) {
                            _tmp_8 = null;
                        } else {
                            _tmp_8 = _tmp_7 != 0;
                        }

                        _result_1.checkedIn = _tmp_8;
                        Long _tmp_9;
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _tmp_9 = null;
                        } else {
                            _tmp_9 = _cursor.getLong(_cursorIndexOfCreated);
                        }

                        _result_1.created = _tmp_9;
                        Integer _tmp_10;
                        if (_cursor.isNull(_cursorIndexOfGpsRequired)) {
                            _tmp_10 = null;
                        } else {
                            _tmp_10 = _cursor.getInt(_cursorIndexOfGpsRequired);
                        }

                        Boolean _tmp_11;
                        if (_tmp_10 == null) {
                            _tmp_11 = null;
                        } else {
                            _tmp_11 = _tmp_10 != 0;
                        }

                        _result_1.gpsRequired = _tmp_11;
                        Long _tmp_12;
                        if (_cursor.isNull(_cursorIndexOfLastCheckinTime)) {
                            _tmp_12 = null;
                        } else {
                            _tmp_12 = _cursor.getLong(_cursorIndexOfLastCheckinTime);
                        }

                        _result_1.checkedInTimestamp = _tmp_12;
                        Long _tmp_13;
                        if (_cursor.isNull(_cursorIndexOfDueTime)) {
                            _tmp_13 = null;
                        } else {
                            _tmp_13 = _cursor.getLong(_cursorIndexOfDueTime);
                        }

                        _result_1.dueTime = _tmp_13;
                        Integer _tmp_14;
                        if (_cursor.isNull(_cursorIndexOfPreventUpdates)) {
                            _tmp_14 = null;
                        } else {
                            _tmp_14 = _cursor.getInt(_cursorIndexOfPreventUpdates);
                        }

                        Boolean _tmp_15;
                        if (_tmp_14 == null) {
                            _tmp_15 = null;
                        } else {
                            _tmp_15 = _tmp_14 != 0;
                        }

                        _result_1.synced = _tmp_15;
                        Long _tmp_16;
                        if (_cursor.isNull(_cursorIndexOfOrder_index)) {
                            _tmp_16 = null;
                        } else {
                            _tmp_16 = _cursor.getLong(_cursorIndexOfOrder_index);
                        }

                        _result_1.localTimestamp = _tmp_16;
                        String _tmp_17 = _cursor.getString(_cursorIndexOfPolygon);
                        _result_1.areaPolygon = polygonConverter.decodePolyline(_tmp_17);
                        _result_1.statusText = _cursor.getString(_cursorIndexOfPriorityName);
                        _result_1.searchText = _cursor.getString(_cursorIndexOfPriorityColor);
                        // Second read of the check-in state from the lookups made for the COALESCE
                        // columns; it overwrites checkedIn and checkedInTimestamp set above, so
                        // these values are the ones posted.
                        Integer _tmp_18;
                        if (_cursor.isNull(_cursorIndexOfCheckedIn_1)) {
                            _tmp_18 = null;
                        } else {
                            _tmp_18 = _cursor.getInt(_cursorIndexOfCheckedIn_1);
                        }

                        Boolean _tmp_19;
                        if (_tmp_18 == null) {
                            _tmp_19 = null;
                        } else {
                            _tmp_19 = _tmp_18 != 0;
                        }

                        _result_1.checkedIn = _tmp_19;
                        Long _tmp_20;
                        if (_cursor.isNull(_cursorIndexOfLastCheckinTime_1)) {
                            _tmp_20 = null;
                        } else {
                            _tmp_20 = _cursor.getLong(_cursorIndexOfLastCheckinTime_1);
                        }

                        _result_1.checkedInTimestamp = _tmp_20;
                    } else {
                        _result_1 = null;
                    }

                    _result = _result_1;
                } finally {
                    // The cursor is closed on every path, but the query is not released here,
                    // because later re-runs still need it.
                    _cursor.close();
                }

                return _result;
            }
        });
    }
}
