package com.dalritix.android.tech.db.dao;

import androidx.lifecycle.LiveData;

import com.dalritix.android.tech.db.entity.ChecklistItem;
import com.dalritix.android.tech.db.entity.ResourceRef;
import com.dalritix.android.tech.db.entity.WorkOrder;
import com.dalritix.android.tech.db.filter.PhotoCounter;

import java.util.List;

/**
 * Every query takes an application, building or equipment id; most also take a user id, though
 * the sync getters take none.
 */
public abstract class MainDao {

    /**
     * The watch methods return LiveData, so callers observe changes, while the List getters return
     * one snapshot.
     */
    public abstract LiveData<PhotoCounter> getApplication(long applicationId, long userId);

    /**
     * Same as getApplication (AppInfo's name for it).
     */
    public LiveData<PhotoCounter> getPhotoCounter(long applicationId, long userId) {
        return getApplication(applicationId, userId);
    }

    /**
     * Same as getApplication (TabAppChat's name for it).
     */
    public LiveData<PhotoCounter> getCheckinLive(long applicationId, long userId) {
        return getApplication(applicationId, userId);
    }

    public abstract List<ChecklistItem> getDirtyChecklistItems();

    public abstract LiveData<List<PhotoCounter>> getActiveApplications(long buildingId, long userId);

    public abstract LiveData<List<PhotoCounter>> getClosedApplications(long buildingId, long userId);

    public abstract LiveData<List<PhotoCounter>> getApplications(long equipmentId, long userId);

    public abstract List<ResourceRef> getPendingStatuses();

    abstract void insertChecklistItems(List<ChecklistItem> checklistItems);

    abstract void insertWorkOrders(List<WorkOrder> workOrders);

    public abstract void replaceForBuilding(Long buildingId, long userId, List<WorkOrder> workOrders, List<ChecklistItem> checklistItems);

    public abstract void replaceForEquipment(Long equipmentId, long userId, List<WorkOrder> workOrders, List<ChecklistItem> checklistItems);

    public abstract void insert(ResourceRef resourceRef);

    public abstract void deleteStatus(ResourceRef resourceRef);

    abstract void deleteApplicationsOfBuilding(long buildingId, long userId);

    abstract void deleteApplicationsOfEquipment(long equipmentId, long userId);

    /**
     * Both flags and the nullable timestamp are written together in one call for a single item.
     */
    public abstract void updateChecklistItem(Long id, boolean completed, boolean dirty, Long lastTry);
}
