/*
 * Declares storage for equipment and building summaries kept per user. Single items and lists are
 * inserted, equipment of one building and summaries of one user are read as LiveData, and the
 * replace methods swap out a user's stored list. The concrete methods at the end each forward a
 * single call with its arguments unchanged.
 */
package com.dalritix.android.tech.db.dao;

import androidx.lifecycle.LiveData;

import com.dalritix.android.tech.db.entity.BuildingSummary;
import com.dalritix.android.tech.db.entity.Equipment2;

import java.util.List;

public abstract class EquipmentDao {
    abstract void insertEquipmentBuildings(List<BuildingSummary> buildings);

    public abstract void insertEquipment(Equipment2 equipment);

    public abstract void insertEquipments(List<Equipment2> equipments);

    public abstract void deleteEquipments(long userId);

    abstract void deleteEquipmentBuildings(long userId);

    public abstract LiveData<Equipment2> getEquipment(long equipmentId, long userId);

    public abstract LiveData<List<Equipment2>> getEquipmentsOfBuilding(long userId, long buildingId);

    public abstract LiveData<BuildingSummary> getEquipmentBuilding(long buildingId, long userId);

    public abstract LiveData<List<BuildingSummary>> getEquipmentBuildings(long userId);

    /**
     * Takes a boxed user id, so a caller may pass null.
     */
    public abstract void replaceEquipments(Long userId, List<Equipment2> equipments);

    public abstract void replaceEquipmentBuildings(Long userId, List<BuildingSummary> buildings);

    /**
     * The names the screens call, each the same as the method it returns.
     */
    public LiveData<List<BuildingSummary>> getBuildingSummaries(long userId) {
        return getEquipmentBuildings(userId);
    }

    public LiveData<BuildingSummary> getBuildingSummary(long buildingId, long userId) {
        return getEquipmentBuilding(buildingId, userId);
    }

    /**
     * Keeps the argument order of getEquipmentsOfBuilding: user id first, then building id.
     */
    public LiveData<List<Equipment2>> getEquipmentList(long userId, long buildingId) {
        return getEquipmentsOfBuilding(userId, buildingId);
    }

    public void insert(Equipment2 equipment) {
        insertEquipment(equipment);
    }

    public void replaceEquipment(Long userId, List<Equipment2> equipments) {
        replaceEquipments(userId, equipments);
    }

    public void replaceBuildingSummaries(Long userId, List<BuildingSummary> buildings) {
        replaceEquipmentBuildings(userId, buildings);
    }
}
