package com.dalritix.android.tech.db.dao;

/**
 * Marker interface for Room DAOs.
 */
public interface DaoMarker {
}
