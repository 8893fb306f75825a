/*
 * Links an owner to a building and an equipment item under a label, with creation and update
 * times.
 */
package com.dalritix.android.tech.db.entity;

public class ResourceRef {

    public Long ownerId;

    public Long buildingId;

    public Long equipmentId;

    public String label;

    public Long createdAt;

    public Long updatedAt;
}
