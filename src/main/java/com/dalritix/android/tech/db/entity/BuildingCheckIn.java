/*
 * One arrival or departure event; AppBuildingInfo creates each with synced false, and arrived true
 * for an arrival.
 */
package com.dalritix.android.tech.db.entity;

public class BuildingCheckIn {

    public Long localId;

    public Long id;

    public Long buildingId;

    public Long userId;

    public Boolean arrived;

    public Long timestamp;

    public Boolean synced;
}
