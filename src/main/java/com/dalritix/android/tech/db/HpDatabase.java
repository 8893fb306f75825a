/*
 * Keeps one Room database for the process and exposes its DAOs. getInstance builds the database on
 * first use, under the class lock. It builds a new one when called with a different application
 * context. A schema change with no migration wipes and recreates the tables instead of failing.
 * Each short getter forwards to its abstract counterpart.
 */
package com.dalritix.android.tech.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dalritix.android.tech.db.dao.BuildingDao;
import com.dalritix.android.tech.db.dao.DaoMarker;
import com.dalritix.android.tech.db.dao.EquipmentDao;
import com.dalritix.android.tech.db.dao.FilterDao;
import com.dalritix.android.tech.db.dao.MainDao;
import com.dalritix.android.tech.db.dao.PriorityDao;
import com.dalritix.android.tech.db.dao.ReportDao;
import com.dalritix.android.tech.db.dao.StatusDao;

/*
 * DAO getters:
 *   checkinDao()   -> MainDao      applications + checklist items + closing status (ApplicationDao_Impl)
 *   buildingDao()  -> BuildingDao  buildings, check-in queue, last-check-in links (BuildingCheckinDao)
 *   equipmentDao() -> EquipmentDao equipment buildings and equipment (EquipmentDaoImpl)
 *   filterDao()    -> FilterDao    the manager's saved filters (FilterDaoImpl)
 *   checklistDao() -> ReportDao    chat messages and their outbox (MessageDaoImpl)
 *   historyDao()   -> DaoMarker    application history (HistoryDaoImpl)
 *   priorityDao()  -> PriorityDao  (PriorityDaoImpl)
 *   statusDao()    -> StatusDao    (StatusDaoImpl)
 * The get*Dao() methods are what HpDatabase_Impl implements; call the short names above.
 */
/**
 * The app's Room database (schema version 26, built by HpDatabase_Impl). One instance per
 * application context.
 */
public abstract class HpDatabase extends RoomDatabase {
    /**
     * The file name on disk; a different name opens an empty database.
     */
    private static final String DATABASE_NAME = "hp_database.db";

    /**
     * Read and written only inside the synchronized getInstance, so the class lock guards it.
     */
    private static HpDatabase instance;

    /**
     * The context the instance was built with, compared by reference to decide whether to build
     * again.
     */
    private static Context instanceContext;

    /**
     * Returns the database of this process, built on first use. A new application context (a new
     * process, or a new test application) gets a new instance.
     */
    public static synchronized HpDatabase getInstance(Context context) {
        // Using the application context keeps no activity referenced from the static field. It
        // also gives every caller in one process the same key.
        Context appContext = context.getApplicationContext();
        // Reference comparison: any other application object causes a new build, even if it looks
        // the same.
        if (instance == null || instanceContext != appContext) {
            // fallbackToDestructiveMigration drops every table when no migration covers a version
            // step, so locally queued rows are lost on such an upgrade.
            instance = Room.databaseBuilder(appContext, HpDatabase.class, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
            instanceContext = appContext;
        }
        return instance;
    }

    public abstract MainDao getMainDao();

    public abstract BuildingDao getBuildingDao();

    public abstract EquipmentDao getEquipmentDao();

    public abstract FilterDao getFilterDao();

    public abstract DaoMarker getDaoMarker();

    public abstract ReportDao getReportDao();

    public abstract PriorityDao getPriorityDao();

    public abstract StatusDao getStatusDao();

    public MainDao checkinDao() {
        return getMainDao();
    }

    public BuildingDao buildingDao() {
        return getBuildingDao();
    }

    public EquipmentDao equipmentDao() {
        return getEquipmentDao();
    }

    public FilterDao filterDao() {
        return getFilterDao();
    }

    public ReportDao checklistDao() {
        return getReportDao();
    }

    public DaoMarker historyDao() {
        return getDaoMarker();
    }

    public PriorityDao priorityDao() {
        return getPriorityDao();
    }

    public StatusDao statusDao() {
        return getStatusDao();
    }
}
