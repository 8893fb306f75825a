/*
 * Declares filter-table operations: reading all rows live or once, inserting a row, and deleting
 * rows by key.
 */
package com.dalritix.android.tech.db.dao;

import androidx.lifecycle.LiveData;

import com.dalritix.android.tech.db.entity.FilterEntity;

import java.util.List;

public abstract class FilterDao {

    public abstract LiveData<List<FilterEntity>> getAllLive();

    public abstract void insert(FilterEntity entity);

    public abstract void delete(String filterKey);

    public abstract List<FilterEntity> getAll();

}
