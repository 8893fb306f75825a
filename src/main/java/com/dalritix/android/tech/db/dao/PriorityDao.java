/*
 * Declares a single write that saves a list of WorkKind priorities; PriorityDaoImpl implements it.
 */
package com.dalritix.android.tech.db.dao;

import com.dalritix.android.tech.db.entity.WorkKind;

import java.util.List;

/**
 * Priorities (PriorityEntity rows), read only through joins by the other DAOs.
 */
public abstract class PriorityDao {

    public abstract void insertPriorities(List<WorkKind> priorities);
}
