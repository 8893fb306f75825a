package com.dalritix.android.tech.db.dao;

import androidx.lifecycle.LiveData;

import com.dalritix.android.tech.db.entity.ApparatusEntity;
import com.dalritix.android.tech.db.entity.ProjectEntity;
import com.dalritix.android.tech.db.entity.ZoneEntity;
import com.dalritix.android.tech.db.model.ProjectViewEntity;

import java.util.List;

/**
 * Every query takes a project id; most also take a user id, though watchApps takes a zone id
 * instead.
 */
public abstract class MainDao {

    /**
     * The watch methods return LiveData, so callers observe changes, while the List getters return
     * one snapshot.
     */
    public abstract LiveData<ProjectViewEntity> watchProject(Long projectId, long userId);

    public abstract List<ProjectEntity> getAllProjects();

    public abstract LiveData<List<ProjectViewEntity>> watchZones(Long projectId, long userId);

    /**
     * Unlike the other watch methods, the second key here is a zone id, not a user id.
     */
    public abstract LiveData<List<ProjectViewEntity>> watchApps(Long projectId, long zoneId);

    public abstract LiveData<List<ProjectViewEntity>> watchProjectViews(Long projectId, long userId);

    public abstract List<ApparatusEntity> getApps(long zoneId);

    public abstract int insertProjects(List<ProjectEntity> projectEntities);

    public abstract void insertZones(List<ZoneEntity> productEntities);

    public abstract void replaceProjects(List<ProjectEntity> projectEntities);

    public abstract void replaceZonesAndApps(Long projectId, long userId, List<ZoneEntity> zoneEntities, List<ProjectEntity> itemEntities);

    public abstract void replaceProjectContent(Long projectId, long userId, List<ZoneEntity> zoneEntities, List<ProjectEntity> itemEntities);

    public abstract void insertProject(ProjectEntity projectEntity);

    public abstract void insertZone(ZoneEntity zoneEntity);

    public abstract void insertApp(ApparatusEntity apparatusEntity);

    public abstract void deleteProject(long projectId);

    /**
     * A zone is addressed by project, zone and user together, not by zone id alone.
     */
    public abstract void deleteZone(long projectId, long zoneId, long userId);

    public abstract void deleteZonesOfProject(long projectId, long userId);

    public abstract void deleteApps(long zoneId);

    public abstract void deleteZoneApps(long zoneId, long userId);

    public abstract void deleteAppsOfZone(long projectId, long zoneId, long userId);

    public abstract void deleteAppsOfProject(long projectId, long userId);

    /**
     * Both flags and the nullable timestamp are written together in one call for a single project.
     */
    public abstract void updateProjectFlags(Long projectId, boolean synced, boolean pending, Long timestamp);
}
