/*
 * Maps between stored filter values and drop-down item ids. Read/unread and agreement state use
 * fixed ids 1 to 3, and every other filter key stores its id as a decimal string. Also holds the
 * item lists for those two drop-downs and the string resource for each sort key.
 */
package com.dalritix.android.base.utils;

import com.dalritix.android.R;
import com.dalritix.android.adapter.common.DropDownAdapter;
import com.dalritix.android.tech.db.entity.FilterEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterMappings {
  public static final List<DropDownAdapter.Item> unreadItems;

  static {
    List<DropDownAdapter.Item> items = new ArrayList<>();
    items.add(new DropDownAdapter.Item(1L, "Прочитаны", false));
    items.add(new DropDownAdapter.Item(2L, "Не прочитаны", false));
    unreadItems = Collections.unmodifiableList(items);
  }

  public static final List<DropDownAdapter.Item> agreementItems;

  static {
    List<DropDownAdapter.Item> items = new ArrayList<>();
    items.add(new DropDownAdapter.Item(1L, "Требуется", false));
    items.add(new DropDownAdapter.Item(2L, "Согласовано", false));
    items.add(new DropDownAdapter.Item(3L, "Не согласовано", false));
    agreementItems = Collections.unmodifiableList(items);
  }

  public static final Map<String, Integer> sortLabels;

  static {
    Map<String, Integer> items = new HashMap<>();
    items.put("created", R.string.lbl_sort_created);
    items.put("urgency", R.string.lbl_sort_urgency);
    sortLabels = Collections.unmodifiableMap(items);
  }

  public static long toFilterId(FilterEntity filter) {
    // Example: ("filter_agreement", "accepted") gives 2, and toFilterString("filter_agreement", 2)
    // gives back "accepted"; an unknown value gives -1.
    switch (filter.key) {
      case "filter_messages":
        switch (filter.value) {
          case "read":
            return 1L;
          case "unread":
            return 2L;
          default:
            return -1L;
        }
      case "filter_agreement":
        switch (filter.value) {
          case "required":
            return 1L;
          case "accepted":
            return 2L;
          case "unaccepted":
            return 3L;
          default:
            return -1L;
        }
    }

    // Keys outside the two switches land here: "42" gives 42, and a non-numeric value gives -1.
    try {
      return Long.parseLong(filter.value);
    } catch (NumberFormatException ignore) {
      return -1L;
    }
  }

  public static String toFilterString(String key, long id) {
    // Unknown ids fall back to the first value: any id other than 2 becomes "read", and any id
    // other than 2 or 3 becomes "required".
    switch (key) {
      case "filter_messages":
        return id == 2L ? "unread" : "read";

      case "filter_agreement":
        return id == 3L ? "unaccepted" :
               id == 2L ? "accepted" : "required";

      default:
        return String.valueOf(id);
    }
  }
}
