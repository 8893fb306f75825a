package com.dalritix.android.tech.db.dao;

import androidx.lifecycle.LiveData;

import com.dalritix.android.tech.db.entity.Issue;

import java.util.List;

/**
 * Marker interface for Room DAOs.
 * It is the application history DAO (HistoryEntity), served by HistoryDaoImpl.
 */
public interface DaoMarker {

    void insertAll(List<Issue> items);

    LiveData<List<Issue>> getByApplicationIdLive(long applicationId);
}
