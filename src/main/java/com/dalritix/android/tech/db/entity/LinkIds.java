/*
 * Pairs a userId with a buildingId under a local row id.
 */
package com.dalritix.android.tech.db.entity;

public class LinkIds {
  public Long localId;

  public Long userId;

  public Long buildingId;
}
