/*
 * Implements the equipment DAO on a Room database. Two insertion adapters turn Equipment2 and
 * BuildingSummary objects into INSERT OR REPLACE rows, and two shared DELETE statements clear one
 * user's rows. Four queries return LiveData that re-reads its table whenever Room reports a
 * change. Each write opens its own transaction, and the replace methods wrap a delete and an
 * insert in an outer transaction so both commit together or not at all. A building's area polygon
 * is stored as text written by AppHelper.encodePolyline and read back through the shared
 * PolylineDecoder.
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

import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.tech.db.polyline.PolylineDecoder;
import com.dalritix.android.tech.db.entity.BuildingSummary;
import com.dalritix.android.tech.db.entity.Equipment2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every field is set once, in the constructor or its initializer, and every method runs its SQL
 * through the one database field, so all of them share its transaction state.
 */
public final class EquipmentDaoImpl extends EquipmentDao {
    /**
     * Supplies transactions, compiled statements and the invalidation tracker behind the LiveData
     * queries.
     */
    private final RoomDatabase database;

    /**
     * Writes BuildingSummary rows into EquipmentBuildingEntity; its bind order must match the
     * twelve columns its query lists.
     */
    private final EntityInsertionAdapter<BuildingSummary> equipmentBuildingInsertAdapter;

    /**
     * Writes Equipment2 rows into EquipmentEntity, binding ten columns in the order its query
     * lists them.
     */
    private final EntityInsertionAdapter<Equipment2> equipmentInsertAdapter;

    /**
     * Turns the stored area_polygon text back into a polygon when building rows are read; this one
     * instance serves every query of this object.
     */
    private final PolylineDecoder converter = new PolylineDecoder();

    /**
     * Compiled once and then reused: acquire hands out the statement and release returns it. Each
     * use must release in a finally block, or the next acquire compiles a new one.
     */
    private final SharedSQLiteStatement deleteEquipmentBuildingStatement;

    /**
     * Follows the same acquire and release rule as the building statement and binds one user id.
     */
    private final SharedSQLiteStatement deleteEquipmentStatement;

    /**
     * Each anonymous class only supplies SQL through createQuery and, for the adapters, a bind
     * method. Room calls these when it prepares and runs the statement.
     */
    public EquipmentDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.equipmentBuildingInsertAdapter = new EntityInsertionAdapter<BuildingSummary>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row whose key conflicts with a stored row replaces it,
                // so inserting a building again overwrites it instead of failing. Placeholder n
                // takes column n of this list.
                return "INSERT OR REPLACE INTO `EquipmentBuildingEntity` (`user_id`,`building_id`,`name`,`address`,`contact`,`latitude`,`longitude`,`equipment_total`,`created`,`order_index`,`area_polygon`,`equipmnts_total`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds positions 1 to 12 in query order, checking each boxed field so a null becomes
            // SQL NULL instead of being unboxed. Example: localId 7 and id 42 put 7 into user_id
            // and 42 into building_id.
            @Override
            public void bind(SupportSQLiteStatement stmt, BuildingSummary value) {
                // localId is written into the user_id column, which is the column that
                // deleteEquipmentBuildings and both building queries match on.
                if (value.localId == null) {
                    stmt.bindNull(1);
                } else {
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

                // Coordinates bind as doubles; a missing latitude or longitude is stored as NULL
                // independently of the other.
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

                // equipmentTotal and the later equipmentsTotal are separate fields, written to
                // equipment_total and to equipmnts_total.
                if (value.equipmentTotal == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.equipmentTotal);
                }

                if (value.created == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.created);
                }

                // localTimestamp goes into order_index, the column getEquipmentBuildings sorts by,
                // so this value sets each building's place in that list.
                if (value.localTimestamp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.localTimestamp);
                }

                // A missing polygon is stored as NULL
                final String _tmp;
                // AppHelper.encodePolyline output must stay readable by converter.decodePolyline, which
                // turns it back into a polygon on read.
                _tmp = value.areaPolygon == null ? null : AppHelper.encodePolyline(value.areaPolygon);
                // Position 11 is area_polygon, which holds the encoded text and not the polygon
                // object.
                if (_tmp == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, _tmp);
                }

                // This is the last placeholder: the adapter binds exactly 12 values for the 12
                // question marks.
                if (value.equipmentsTotal == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.equipmentsTotal);
                }
            }
        };
        this.equipmentInsertAdapter = new EntityInsertionAdapter<Equipment2>(__db) {
            @Override
            public String createQuery() {
                // Follows the same replace-on-conflict rule as the building adapter, with ten
                // placeholders for ten columns.
                return "INSERT OR REPLACE INTO `EquipmentEntity` (`user_id`,`equipment_id`,`building_id`,`name`,`model`,`serial`,`apps_total`,`apps_active`,`created`,`order_index`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds positions 1 to 10 in query order and turns each null field into SQL NULL.
            // Example: buildingId 42 goes to building_id, which getEquipmentsOfBuilding later
            // filters on.
            @Override
            public void bind(SupportSQLiteStatement stmt, Equipment2 value) {
                // localId is stored in user_id, the column that deleteEquipments and both
                // equipment queries match against the user id.
                if (value.localId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.localId);
                }

                if (value.id == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.id);
                }

                if (value.buildingId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.buildingId);
                }

                if (value.name == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.name);
                }

                if (value.model == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.model);
                }

                // serialNumber is stored in the serial column.
                if (value.serialNumber == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.serialNumber);
                }

                // appsTotal and appsActive are stored independently; nothing here checks one
                // against the other.
                if (value.appsTotal == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.appsTotal);
                }

                if (value.appsActive == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.appsActive);
                }

                if (value.created == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, value.created);
                }

                // localTimestamp goes into order_index, which sets the order of the list from
                // getEquipmentsOfBuilding.
                if (value.localTimestamp == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, value.localTimestamp);
                }
            }
        };
        // Removes every EquipmentBuildingEntity row for one user; deleteEquipmentBuildings binds
        // that user's id.
        this.deleteEquipmentBuildingStatement =
                new SharedSQLiteStatement(__db) {
                    @Override
                    public String createQuery() {
                        final String _query = "DELETE FROM equipmentbuildingentity WHERE user_id = ? ";
                        return _query;
                    }
                };
        // Removes every EquipmentEntity row for one user, across all buildings.
        this.deleteEquipmentStatement =
                new SharedSQLiteStatement(__db) {
                    @Override
                    public String createQuery() {
                        final String _query = "DELETE FROM equipmententity WHERE user_id = ?";
                        return _query;
                    }
                };
    }

    /**
     * Inserts the whole list in one transaction, so if one insert throws, none of the list is
     * kept.
     */
    @Override
    void insertEquipmentBuildings(List<BuildingSummary> buildings) {
        // Room's check that this blocking call is not made from within a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Binds and runs the insert statement once for each element; an empty list writes
            // nothing and still commits an empty transaction.
            this.equipmentBuildingInsertAdapter.insert(buildings);
            // Without this mark, endTransaction rolls back every row inserted above.
            this.database.setTransactionSuccessful();
        } finally {
            // Runs even after an exception, so the transaction always ends; if the mark was never
            // set, the inserts are undone.
            this.database.endTransaction();
        }
    }

    /**
     * Follows the same pattern for equipment rows: one transaction for the whole list.
     */
    @Override
    public void insertEquipments(List<Equipment2> equipments) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.equipmentInsertAdapter.insert(equipments);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Watches one building's equipment for one user, ordered by order_index, and re-runs the query
     * whenever EquipmentEntity changes.
     */
    @Override
    public LiveData<List<Equipment2>> getEquipmentsOfBuilding(long userId, long buildingId) {
        // acquire takes a pooled query with room for 2 arguments. The query stays held until the
        // callable below is finalized, because LiveData runs it again after each change.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM equipmententity WHERE user_id = ? AND building_id = ? ORDER BY order_index ASC", 2);
        // Arguments bind 1-based in the order of the question marks: user id first, building id
        // second.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, buildingId);
        // Observes only equipmententity, and false means the query does not run inside a
        // transaction. Room runs call() on its background executor while the LiveData has active
        // observers.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"equipmententity"}, false, new Callable<List<Equipment2>>() {
            @Override
            public List<Equipment2> call() throws Exception {
                // Runs the bound query again on every call; the cursor is closed in finally even
                // if the mapping throws.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column indices are looked up by name once per call, so a missing column
                    // throws before any row is read. user_id feeds localId and order_index feeds
                    // localTimestamp, mirroring how the insert adapter wrote them.
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_id");
                    final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
                    final int _cursorIndexOfAppsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_total");
                    final int _cursorIndexOfAppsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_active");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
                    // The list is sized to the row count so it does not grow while filling; an
                    // empty result gives an empty list, not null.
                    final List<Equipment2> _result = new ArrayList<Equipment2>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext reads every row,
                    // including the first, exactly once.
                    while (_cursor.moveToNext()) {
                        final Equipment2 _item;
                        _item = new Equipment2();
                        // Numeric columns are checked with isNull first, because getLong on NULL
                        // may return 0 and lose the difference between zero and absent.
                        if (_cursor.isNull(_cursorIndexOfLocalId)) {
                            _item.localId = null;
                        } else {
                            _item.localId = _cursor.getLong(_cursorIndexOfLocalId);
                        }
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _item.id = null;
                        } else {
                            _item.id = _cursor.getLong(_cursorIndexOfId);
                        }
                        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
                            _item.buildingId = null;
                        } else {
                            _item.buildingId = _cursor.getLong(_cursorIndexOfBuildingId);
                        }
                        // String columns need no check, because getString returns null for a NULL
                        // column.
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.model = _cursor.getString(_cursorIndexOfModel);
                        _item.serialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
                        // Counts are read back as int, although they were bound as long.
                        if (_cursor.isNull(_cursorIndexOfAppsTotal)) {
                            _item.appsTotal = null;
                        } else {
                            _item.appsTotal = _cursor.getInt(_cursorIndexOfAppsTotal);
                        }
                        if (_cursor.isNull(_cursorIndexOfAppsActive)) {
                            _item.appsActive = null;
                        } else {
                            _item.appsActive = _cursor.getInt(_cursorIndexOfAppsActive);
                        }
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _item.created = null;
                        } else {
                            _item.created = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        if (_cursor.isNull(_cursorIndexOfLocalTimestamp)) {
                            _item.localTimestamp = null;
                        } else {
                            _item.localTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                        }
                        // Rows keep the cursor's order, which is ascending order_index.
                        _result.add(_item);
                    }
                    // Each call returns a new list, which the LiveData delivers to its observers.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled query only when the callable is garbage-collected, because
            // call() needs the bound statement for every rerun.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<Equipment2> getEquipment(long equipmentId, long userId) {
        // Looks up one item by equipment id and user id, binding them in that order, which is the
        // reverse of getEquipmentsOfBuilding.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM equipmententity WHERE equipment_id = ? AND user_id = ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, equipmentId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        // Watches the same table as the list query, so any change to equipment re-runs this
        // lookup, even a change to other items.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"equipmententity"}, false, new Callable<Equipment2>() {
            @Override
            public Equipment2 call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_id");
                    final int _cursorIndexOfBuildingId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
                    final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial");
                    final int _cursorIndexOfAppsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_total");
                    final int _cursorIndexOfAppsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "apps_active");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
                    final Equipment2 _result;
                    // Reads only the first row; if several rows match, the rest are ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new Equipment2();
                        if (_cursor.isNull(_cursorIndexOfLocalId)) {
                            _result.localId = null;
                        } else {
                            _result.localId = _cursor.getLong(_cursorIndexOfLocalId);
                        }
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _result.id = null;
                        } else {
                            _result.id = _cursor.getLong(_cursorIndexOfId);
                        }
                        if (_cursor.isNull(_cursorIndexOfBuildingId)) {
                            _result.buildingId = null;
                        } else {
                            _result.buildingId = _cursor.getLong(_cursorIndexOfBuildingId);
                        }
                        _result.name = _cursor.getString(_cursorIndexOfName);
                        _result.model = _cursor.getString(_cursorIndexOfModel);
                        _result.serialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
                        if (_cursor.isNull(_cursorIndexOfAppsTotal)) {
                            _result.appsTotal = null;
                        } else {
                            _result.appsTotal = _cursor.getInt(_cursorIndexOfAppsTotal);
                        }
                        if (_cursor.isNull(_cursorIndexOfAppsActive)) {
                            _result.appsActive = null;
                        } else {
                            _result.appsActive = _cursor.getInt(_cursorIndexOfAppsActive);
                        }
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _result.created = null;
                        } else {
                            _result.created = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        if (_cursor.isNull(_cursorIndexOfLocalTimestamp)) {
                            _result.localTimestamp = null;
                        } else {
                            _result.localTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                        }
                    } else {
                        // When no row matches, the result is null, and the LiveData passes null to
                        // its observers as a value.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<BuildingSummary> getEquipmentBuilding(long buildingId, long userId) {
        // Looks up a single building summary for one user, binding the building id first and the
        // user id second.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM equipmentbuildingentity WHERE building_id = ? AND user_id = ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, buildingId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, userId);
        // Re-runs on any change to equipmentbuildingentity.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"equipmentbuildingentity"}, false, new Callable<BuildingSummary>() {
            @Override
            public BuildingSummary call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // The column-to-field mapping mirrors the building insert adapter: user_id
                    // goes into localId, order_index into localTimestamp and equipmnts_total into
                    // equipmentsTotal.
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfEquipmentTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_total");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
                    final int _cursorIndexOfAreaPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "area_polygon");
                    final int _cursorIndexOfEquipmentsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmnts_total");
                    final BuildingSummary _result;
                    if (_cursor.moveToFirst()) {
                        _result = new BuildingSummary();
                        if (_cursor.isNull(_cursorIndexOfLocalId)) {
                            _result.localId = null;
                        } else {
                            _result.localId = _cursor.getLong(_cursorIndexOfLocalId);
                        }
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _result.id = null;
                        } else {
                            _result.id = _cursor.getLong(_cursorIndexOfId);
                        }
                        _result.name = _cursor.getString(_cursorIndexOfName);
                        _result.address = _cursor.getString(_cursorIndexOfAddress);
                        _result.contacts = _cursor.getString(_cursorIndexOfContacts);
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _result.latitude = null;
                        } else {
                            _result.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _result.longitude = null;
                        } else {
                            _result.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfEquipmentTotal)) {
                            _result.equipmentTotal = null;
                        } else {
                            _result.equipmentTotal = _cursor.getInt(_cursorIndexOfEquipmentTotal);
                        }
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _result.created = null;
                        } else {
                            _result.created = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        if (_cursor.isNull(_cursorIndexOfLocalTimestamp)) {
                            _result.localTimestamp = null;
                        } else {
                            _result.localTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                        }
                        // The polygon text goes through the decoder whether or not the column is
                        // NULL, so decodePolyline receives null for a building stored without a
                        // polygon.
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfAreaPolygon);
                        _result.areaPolygon = converter.decodePolyline(_tmp);
                        if (_cursor.isNull(_cursorIndexOfEquipmentsTotal)) {
                            _result.equipmentsTotal = null;
                        } else {
                            _result.equipmentsTotal = _cursor.getInt(_cursorIndexOfEquipmentsTotal);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<BuildingSummary>> getEquipmentBuildings(long userId) {
        // Returns all of one user's buildings sorted by order_index; a user with none gets an
        // empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM equipmentbuildingentity WHERE user_id = ? ORDER BY order_index ASC", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        // Binds one argument, the user id. Room checks for table changes when the outermost
        // transaction ends, so after replaceEquipmentBuildings observers see the new list and not
        // the empty table between the delete and the insert.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"equipmentbuildingentity"}, false, new Callable<List<BuildingSummary>>() {
            @Override
            public List<BuildingSummary> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "building_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "contact");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfEquipmentTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "equipment_total");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
                    final int _cursorIndexOfAreaPolygon = CursorUtil.getColumnIndexOrThrow(_cursor, "area_polygon");
                    final int _cursorIndexOfEquipmentsTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "equipmnts_total");
                    // Applies the same row mapping as getEquipmentBuilding to every row, not just
                    // the first.
                    final List<BuildingSummary> _result = new ArrayList<BuildingSummary>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final BuildingSummary _item;
                        _item = new BuildingSummary();
                        if (_cursor.isNull(_cursorIndexOfLocalId)) {
                            _item.localId = null;
                        } else {
                            _item.localId = _cursor.getLong(_cursorIndexOfLocalId);
                        }
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _item.id = null;
                        } else {
                            _item.id = _cursor.getLong(_cursorIndexOfId);
                        }
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.address = _cursor.getString(_cursorIndexOfAddress);
                        _item.contacts = _cursor.getString(_cursorIndexOfContacts);
                        if (_cursor.isNull(_cursorIndexOfLatitude)) {
                            _item.latitude = null;
                        } else {
                            _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfLongitude)) {
                            _item.longitude = null;
                        } else {
                            _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                        }
                        if (_cursor.isNull(_cursorIndexOfEquipmentTotal)) {
                            _item.equipmentTotal = null;
                        } else {
                            _item.equipmentTotal = _cursor.getInt(_cursorIndexOfEquipmentTotal);
                        }
                        if (_cursor.isNull(_cursorIndexOfCreated)) {
                            _item.created = null;
                        } else {
                            _item.created = _cursor.getLong(_cursorIndexOfCreated);
                        }
                        if (_cursor.isNull(_cursorIndexOfLocalTimestamp)) {
                            _item.localTimestamp = null;
                        } else {
                            _item.localTimestamp = _cursor.getLong(_cursorIndexOfLocalTimestamp);
                        }
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfAreaPolygon);
                        // Each row decodes its own polygon through the shared converter.
                        _item.areaPolygon = converter.decodePolyline(_tmp);
                        if (_cursor.isNull(_cursorIndexOfEquipmentsTotal)) {
                            _item.equipmentsTotal = null;
                        } else {
                            _item.equipmentsTotal = _cursor.getInt(_cursorIndexOfEquipmentsTotal);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Inserts a single item in its own transaction; a stored row with the same key is replaced.
     */
    @Override
    public void insertEquipment(final Equipment2 equipment) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.equipmentInsertAdapter.insert(equipment);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes the user's equipment and inserts the new list as one unit. The outer transaction
     * makes the nested delete and insert commit together, so a failure in the insert also brings
     * back the deleted rows.
     */
    @Override
    public void replaceEquipments(Long userId, List<Equipment2> equipments) {
        // Delete and insert run in one transaction
        this.database.beginTransaction();
        try {
            // A null user id skips the delete, so the list is only inserted or replaced row by
            // row, and the other stored rows remain.
            if (userId != null) {
                deleteEquipments(userId.longValue());
            }
            // Opens its own nested transaction, which Android counts inside the outer one; nothing
            // is committed until the outer endTransaction.
            insertEquipments(equipments);
            // Reached only if both steps returned normally.
            this.database.setTransactionSuccessful();
        } finally {
            // Ends the outer transaction; if any nested step failed to mark success, the delete
            // and the insert are both rolled back here.
            this.database.endTransaction();
        }
    }

    /**
     * The building-summary version of replaceEquipments, with the same null and rollback rules.
     * Example: userId 5 with two buildings first removes every row with user_id 5, then writes the
     * two, and observers of getEquipmentBuildings(5) then receive the new pair.
     */
    @Override
    public void replaceEquipmentBuildings(Long userId, List<BuildingSummary> buildings) {
        // Delete and insert run in one transaction
        this.database.beginTransaction();
        try {
            // With a null userId nothing is deleted, and only the given buildings are written.
            if (userId != null) {
                deleteEquipmentBuildings(userId.longValue());
            }
            // Nests inside this transaction in the same way as the equipment insert does.
            insertEquipmentBuildings(buildings);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Removes every equipment row whose user_id matches, in every building.
     */
    @Override
    public void deleteEquipments(long userId) {
        this.database.assertNotSuspendingTransaction();
        // Borrows the shared compiled DELETE, which is released in finally so the next call can
        // reuse it.
        final SharedSQLiteStatement _stmt = this.deleteEquipmentStatement;
        final SupportSQLiteStatement _stmtc = _stmt.acquire();
        int _argIndex = 1;
        // The single placeholder takes the user id.
        _stmtc.bindLong(_argIndex, userId);
        // Runs in its own transaction, which nests inside the outer one when replaceEquipments is
        // the caller.
        this.database.beginTransaction();
        try {
            // The number of deleted rows is returned but not used, and zero matches is not an
            // error.
            _stmtc.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Release follows endTransaction in the same finally, so the statement is returned
            // even if the delete throws.
            _stmt.release(_stmtc);
        }
    }

    /**
     * Does the same as deleteEquipments for the building-summary table.
     */
    @Override
    void deleteEquipmentBuildings(long userId) {
        this.database.assertNotSuspendingTransaction();
        // Acquires directly from the field instead of through a local copy; release must be called
        // on the same statement object.
        final SupportSQLiteStatement _stmt = deleteEquipmentBuildingStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returns the statement after the transaction ends, even when the delete threw.
            deleteEquipmentBuildingStatement.release(_stmt);
        }
    }
}
