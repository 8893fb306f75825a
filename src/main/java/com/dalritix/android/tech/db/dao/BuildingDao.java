/*
 * Declares the building data access: abstract reads return observable LiveData of BuildingView,
 * check-ins are queued as BuildingCheckIn sync rows, and building-user links are stored as
 * LinkIds. The concrete helpers call abstract steps in a fixed order, and the remaining concrete
 * methods each pass their arguments unchanged to one abstract method.
 */
package com.dalritix.android.tech.db.dao;

import androidx.lifecycle.LiveData;

import com.dalritix.android.tech.db.entity.Building;
import com.dalritix.android.tech.db.entity.BuildingCheckIn;
import com.dalritix.android.tech.db.entity.LinkIds;
import com.dalritix.android.tech.db.view.BuildingView;

import java.util.List;

public abstract class BuildingDao {

    public abstract LiveData<BuildingView> watchBuildingView(long buildingId, long userId);

    public abstract LiveData<List<BuildingView>> watchAllBuildingViews(long userId);

    public abstract LiveData<List<BuildingView>> watchBuildingViewsByUser(long dueTo, long userId);

    public abstract LinkIds getBuildingLink(long buildingId, long userId);

    public abstract List<BuildingCheckIn> getAllSyncEntities();

    public abstract void insertSync(BuildingCheckIn checkIn);

    public abstract void insertBuildingLink(LinkIds linkIds);

    public abstract void insertSyncFlag(boolean arrived, long synced, long buildingId, long userId);

    public abstract void deleteBuildingLinks(long buildingId, long userId);

    abstract void deleteBuildingSync(long id);

    abstract void insertBuildingEntities(List<Building> buildingEntities);

    public abstract void insertBuildingEntity(Building building);

    public abstract void replaceBuildingEntities(Long userId, List<Building> buildings);

    /**
     * Queues the check-in first, then removes that building's link for that user; both steps use
     * the check-in's buildingId and userId.
     */
    public void replaceBuilding(BuildingCheckIn checkIn) {
        insertSync(checkIn);
        deleteBuildingLinks(checkIn.buildingId, checkIn.userId);
    }

    /**
     * Removes the check-in's sync row, then the same building-user link that replaceBuilding
     * removes.
     */
    public void insertBuilding(BuildingCheckIn checkIn) {
        deleteSync(checkIn);
        deleteBuildingLinks(checkIn.buildingId, checkIn.userId);
    }

    /**
     * Writes the arrival flag and timestamp first, then runs insertBuilding, so the flag is stored
     * before the sync row and link are removed. Example: arrived true, timestamp 1000, building 3,
     * user 9 sets that flag, then deletes the sync row and the link for building 3 and user 9.
     */
    public void updateBuilding(BuildingCheckIn checkIn) {
        insertSyncFlag(checkIn.arrived, checkIn.timestamp, checkIn.buildingId, checkIn.userId);
        insertBuilding(checkIn);
    }

    public abstract void removeSync(BuildingCheckIn checkIn);

    public abstract void deleteSync(BuildingCheckIn checkIn);

    public abstract void setCheckInLastTry(long id, long lastTry);

    public abstract List<Building> getBuildingEntities(long id);

    /**
     * The names the screens call, each the same as the method it returns.
     */
    public LiveData<List<BuildingView>> getDueBy(long dueTo, long userId) {
        return watchBuildingViewsByUser(dueTo, userId);
    }

    /**
     * Runs the same query as getDueBy, with dueTo passed through unchanged.
     */
    public LiveData<List<BuildingView>> getBuildingsUntil(long dueTo, long userId) {
        return watchBuildingViewsByUser(dueTo, userId);
    }

    public LiveData<List<BuildingView>> getAll(long userId) {
        return watchAllBuildingViews(userId);
    }

    /**
     * Runs the same query as getAll.
     */
    public LiveData<List<BuildingView>> getBuildings(long userId) {
        return watchAllBuildingViews(userId);
    }

    public LiveData<BuildingView> loadBuilding(long buildingId, long userId) {
        return watchBuildingView(buildingId, userId);
    }

    public void insert(Building building) {
        insertBuildingEntity(building);
    }

    public void replaceAll(Long userId, List<Building> buildings) {
        replaceBuildingEntities(userId, buildings);
    }

    /**
     * Queues a manual arrival or departure (replaceBuilding: queue it and drop the departure link).
     */
    public void insertCheckIn(BuildingCheckIn checkIn) {
        replaceBuilding(checkIn);
    }
}
