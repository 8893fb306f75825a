/*
 * Checks FilterMappings in both directions. toFilterId reads a FilterEntity's key and stored
 * string, and toFilterString turns a key and an id back into that string. For filter_messages and
 * filter_agreement the string is a word from a fixed list, and an unknown word gives -1. For any
 * other key the id is stored as decimal text, and text that is not a number also gives -1.
 */
package com.dalritix.android.base;

import static org.junit.Assert.assertEquals;

import com.dalritix.android.base.utils.FilterMappings;
import com.dalritix.android.tech.db.entity.FilterEntity;

import org.junit.Test;

/**
 * The saved-filter values of the manager's filter screen: the two fixed lists map words to ids
 * and back, every other key stores the id itself.
 */
public class FilterMappingsTest {

  @Test
  public void fixedListsMapWordsToIdsAndBack() {
    assertEquals(2L, FilterMappings.toFilterId(new FilterEntity("filter_messages", "unread", null)));
    assertEquals(3L, FilterMappings.toFilterId(new FilterEntity("filter_agreement", "unaccepted", null)));
    assertEquals(-1L, FilterMappings.toFilterId(new FilterEntity("filter_agreement", "maybe", null)));
    assertEquals("unread", FilterMappings.toFilterString("filter_messages", 2L));
    assertEquals("accepted", FilterMappings.toFilterString("filter_agreement", 2L));
    // every id of the fixed lists round-trips through the stored word
    for (long id = 1; id <= 3; id++) {
      String word = FilterMappings.toFilterString("filter_agreement", id);
      assertEquals(id, FilterMappings.toFilterId(new FilterEntity("filter_agreement", word, null)));
    }
  }

  @Test
  public void otherKeysStoreTheNumber() {
    assertEquals("17", FilterMappings.toFilterString("filter_status", 17L));
    assertEquals(17L, FilterMappings.toFilterId(new FilterEntity("filter_status", "17", null)));
    assertEquals(-1L, FilterMappings.toFilterId(new FilterEntity("filter_status", "x", null)));
  }
}
