/*
 * Declares a single write that saves a list of StatusInfo statuses; StatusDaoImpl implements it.
 */
package com.dalritix.android.tech.db.dao;

import com.dalritix.android.tech.db.entity.StatusInfo;

import java.util.List;

/**
 * Application statuses (StatusEntity rows), read only through joins by the other DAOs.
 */
public abstract class StatusDao {

    public abstract void insertStatuses(List<StatusInfo> statuses);
}
