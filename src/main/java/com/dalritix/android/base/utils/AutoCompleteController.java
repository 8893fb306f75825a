/*
 * Ties an HPAutoCompleteTextView and its TextInputLayout to a DropDownAdapter and holds the one
 * chosen item. Lists arrive flat, grouped or ready-made, and all end in adapter.setItems. A choice
 * arrives by tap, selectById or selectItem, and every change goes to the optional listener. A text
 * watcher drops the choice once the text no longer matches it, without touching the text.
 */
package com.dalritix.android.base.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.dalritix.android.R;
import com.dalritix.android.adapter.common.DropDownAdapter;
import com.dalritix.android.api.response.ItemGroup;
import com.dalritix.android.api.response.NamedItem;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives one pick-from-list field: fills its DropDownAdapter (groups become header rows), keeps
 * the chosen item and reports each change of choice, from a tap or from code, to the listener
 * with the field's view id. Typing text other than the chosen name drops the choice. The
 * break-object field (R.id.acBreakObject) gets the fixed entry -7362 "Оборудование" first.
 */
public class AutoCompleteController {

  /**
   * The field's view id lets one listener serve several controllers. The value is null when the
   * choice is cleared.
   */
  public interface SelectionListener {
    void onSelectionChanged(int fieldId, DropDownAdapter.Item value);
  }

  /** Id of group header rows; no server item has it. */
  static final long HEADER_ID = Long.MIN_VALUE;

  private final HPAutoCompleteTextView view;
  private final TextInputLayout layout;
  private final SelectionListener listener;
  private final DropDownAdapter adapter;
  private DropDownAdapter.Item selected;

  public AutoCompleteController(Context context, HPAutoCompleteTextView view, TextInputLayout layout) {
    this(context, view, layout, null);
  }

  public AutoCompleteController(Context context, HPAutoCompleteTextView view, TextInputLayout layout,
      SelectionListener listener) {
    this.view = view;
    this.layout = layout;
    this.listener = listener;
    // Whether this is the break-object field is read from the view id, so the view must have its
    // id before the controller is built.
    this.adapter = new DropDownAdapter(context, view.getId() == R.id.acBreakObject, true);
    view.setAdapter(adapter);
    // Taps go through selectItem, so the listener hears tapped and coded choices alike.
    view.setOnItemClickListener((parent, row, position, id) -> selectItem(adapter.getItemAt(position)));
    view.setOnClickListener(v -> view.showDropDown());
    layout.setEndIconMode(TextInputLayout.END_ICON_CLEAR_TEXT);
    view.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // selectItem stores the item before setting its text, so by the time this runs the text
        // equals the chosen name and nothing happens. Only edits that change the text end here.
        // For example, with "Pump" chosen, typing "Pum" drops the choice but keeps the typed text.
        if (selected != null && !selected.name.equals(s.toString())) {
          // This calls setSelected, not selectItem, so the typed text and any error stay as they
          // are.
          setSelected(null);
        }
      }
    });
  }

  /**
   * The current choice is left untouched, even if its item is not in the new list.
   */
  public void setItems(List<NamedItem> items) {
    List<DropDownAdapter.Item> list = new ArrayList<>();
    for (NamedItem item : items) {
      list.add(new DropDownAdapter.Item(item.getItemId(), item.getName(), false));
    }
    adapter.setItems(list);
  }

  public void setGroupedItems(List<ItemGroup> groups) {
    List<DropDownAdapter.Item> list = new ArrayList<>();
    for (ItemGroup group : groups) {
      // Each group adds one header row before its items, so 2 groups of 3 items give 8 rows.
      list.add(new DropDownAdapter.Item(HEADER_ID, group.getName(), true));
      for (NamedItem item : group.getData()) {
        list.add(new DropDownAdapter.Item(item.getItemId(), item.getName(), false));
      }
    }
    adapter.setItems(list);
  }

  /** The list is copied, so a fixed (unmodifiable) list may be passed. */
  public void replaceItems(List<DropDownAdapter.Item> items) {
    adapter.setItems(new ArrayList<>(items));
  }

  /** Chooses the item with this id among all items; an unknown or null id clears the choice. */
  public void selectById(Long id) {
    // The null check must come first, because comparing with HEADER_ID unboxes the Long. Header
    // ids are refused so a header row can never become the choice.
    selectItem(id == null || id == HEADER_ID ? null : adapter.findItemById(id));
  }

  /** Chooses the item (null clears), shows its name and tells the listener. */
  public void selectItem(DropDownAdapter.Item item) {
    selected = item;
    // With filter false, setting the name does not refilter or reopen the list.
    view.setText(item == null ? "" : item.name, false);
    layout.setError(null);
    if (listener != null) {
      listener.onSelectionChanged(view.getId(), item);
    }
  }

  public DropDownAdapter.Item getSelected() {
    return selected;
  }

  public void clearSelection() {
    selectItem(null);
  }

  /** Drops every item and the choice. */
  public void clear() {
    // Items go first; clearSelection then empties the text and tells the listener with null.
    adapter.clear();
    clearSelection();
  }

  /**
   * Changes the choice and notifies, leaving the text and error alone, which the text watcher
   * relies on.
   */
  private void setSelected(DropDownAdapter.Item item) {
    selected = item;
    if (listener != null) {
      listener.onSelectionChanged(view.getId(), item);
    }
  }
}
