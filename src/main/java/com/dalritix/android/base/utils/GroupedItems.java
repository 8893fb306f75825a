/*
 * Carries two results together to the filter form. It stores the references it is given without
 * copying or checking them, so either may be null.
 */
package com.dalritix.android.base.utils;

import com.dalritix.android.api.response.SettingsResponse;
import com.dalritix.android.tech.db.entity.FilterEntity;

import java.util.List;

/**
 * The filter form's data in one piece: the server's option lists (header) and the filters saved
 * in the database (items).
 */
public class GroupedItems {

  private final SettingsResponse header;
  private final List<FilterEntity> items;

  public GroupedItems(SettingsResponse header, List<FilterEntity> items) {
    this.header = header;
    this.items = items;
  }

  public SettingsResponse getHeader() {
    return header;
  }

  public List<FilterEntity> getItems() {
    return items;
  }
}
