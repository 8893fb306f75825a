/*
 * Robolectric tests that build each field the way the forms do. controller() wraps a fresh
 * HPAutoCompleteTextView in a TextInputLayout and keeps the view in the view field. It also hands
 * AutoCompleteController a listener that appends a field id and item pair to reported. adapter()
 * reads the DropDownAdapter the controller set on that view, so it must be called after
 * controller(). The themed context is there because the Material TextInputLayout needs a theme.
 */
package com.dalritix.android.adapter.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.dalritix.android.R;
import com.dalritix.android.api.response.ItemGroup;
import com.dalritix.android.api.response.NamedItem;
import com.dalritix.android.base.utils.AutoCompleteController;
import com.dalritix.android.base.utils.FilterMappings;
import com.dalritix.android.base.utils.HPAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pick-from-list fields of the manager's forms and filter: DropDownAdapter's filtering and
 * group headers, and AutoCompleteController's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class DropDownAdapterTest {

  private Context context;
  /**
   * Each entry holds the field id and the chosen item, or null; tests look at the last entry.
   */
  private final List<Object[]> reported = new ArrayList<>();

  @Before
  public void setUp() {
    context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
  }

  private HPAutoCompleteTextView view;

  private AutoCompleteController controller(int fieldId) {
    TextInputLayout layout = new TextInputLayout(context);
    view = new HPAutoCompleteTextView(context);
    view.setId(fieldId);
    layout.addView(view);
    return new AutoCompleteController(context, view, layout,
        (id, item) -> reported.add(new Object[] {id, item}));
  }

  private DropDownAdapter adapter() {
    return (DropDownAdapter) view.getAdapter();
  }

  private static List<ItemGroup> groups() {
    // Two groups, one with two items and one with one, which the controller flattens into five
    // rows.
    return new Gson().fromJson("[{\"name\":\"Север\",\"data\":[{\"id\":1,\"name\":\"Pump house\"},"
        + "{\"id\":2,\"name\":\"Boiler\"}]},{\"name\":\"Юг\",\"data\":[{\"id\":3,\"name\":\"Input hall\"}]}]",
        new TypeToken<List<ItemGroup>>() {}.getType());
  }

  @Test
  public void filterMatchesCaseInsensitiveSubstringsAndEmptyTextShowsAll() {
    DropDownAdapter adapter = new DropDownAdapter(context, false, true);
    List<DropDownAdapter.Item> items = new ArrayList<>();
    items.add(new DropDownAdapter.Item(1, "Pump", false));
    items.add(new DropDownAdapter.Item(2, "Input", false));
    items.add(new DropDownAdapter.Item(3, "Boiler", false));
    adapter.setItems(items);
    AutoCompleteFilter filter = (AutoCompleteFilter) adapter.getFilter();

    // Calling performFiltering and publishResults directly makes the results land at once instead
    // of on a filter worker thread; PU matches Pump and Input regardless of case, which leaves
    // Input at position 1.
    filter.publishResults("PU", filter.performFiltering("PU"));
    assertEquals(2, adapter.getCount());
    assertEquals("Input", adapter.getItemAt(1).name);
    // a hidden item is still found by id
    assertEquals("Boiler", adapter.findItemById(3).name);

    filter.publishResults("", filter.performFiltering(""));
    assertEquals(3, adapter.getCount());

    // With its third constructor argument false, the adapter keeps every item whatever the query.
    DropDownAdapter plain = new DropDownAdapter(context, false, false);
    plain.setItems(new ArrayList<>(items));
    AutoCompleteFilter plainFilter = (AutoCompleteFilter) plain.getFilter();
    plainFilter.publishResults("pu", plainFilter.performFiltering("pu"));
    assertEquals(3, plain.getCount());
  }

  @Test
  public void groupsBecomeHeaderRowsAndChoosingReportsTheField() {
    AutoCompleteController controller = controller(R.id.acBuilding);
    controller.setGroupedItems(groups());
    DropDownAdapter adapter = adapter();

    // The rows are header, Pump house, Boiler, header, Input hall; view type 0 marks a header and
    // 1 an item.
    assertEquals(5, adapter.getCount());
    assertEquals(0, adapter.getItemViewType(0));
    assertEquals("Север", adapter.getItemAt(0).name);
    assertEquals(1, adapter.getItemViewType(1));
    assertEquals(0, adapter.getItemViewType(3));

    // a tap on the third row (Boiler)
    view.getOnItemClickListener().onItemClick(null, null, 2, 2);
    // Position 2 is past the first header, so the chosen item is Boiler with id 2, and the
    // listener received the field id together with that same object.
    assertEquals(2L, controller.getSelected().id);
    assertEquals("Boiler", view.getText().toString());
    Object[] last = reported.get(reported.size() - 1);
    assertEquals(R.id.acBuilding, last[0]);
    assertSame(controller.getSelected(), last[1]);

    // selectById finds the item by id rather than by position and writes its name into the field.
    controller.selectById(3L);
    assertEquals("Input hall", view.getText().toString());
    // typing over the chosen name drops the choice and reports it
    view.setText("Inp");
    assertNull(controller.getSelected());
    assertNull(reported.get(reported.size() - 1)[1]);

    // An unknown id clears both the choice and the text.
    controller.selectById(99L);
    assertNull(controller.getSelected());
    assertEquals("", view.getText().toString());
  }

  @Test
  public void breakObjectFieldStartsWithTheEquipmentEntry() {
    AutoCompleteController controller = controller(R.id.acBreakObject);
    List<NamedItem> items = new Gson().fromJson("[{\"id\":10,\"name\":\"Кран\"}]",
        new TypeToken<List<NamedItem>>() {}.getType());
    // setItems is called twice and the count stays 2, so the extra first entry is added once and
    // not once per call.
    controller.setItems(items);
    controller.setItems(items);
    DropDownAdapter adapter = adapter();
    assertEquals(2, adapter.getCount());
    // The extra entry has a fixed negative id and can be selected by that id like any other item.
    assertEquals(-7362L, adapter.getItemAt(0).id);
    controller.selectById(-7362L);
    assertEquals("Оборудование", view.getText().toString());

    // the fixed filter lists are unmodifiable
    controller.replaceItems(FilterMappings.agreementItems);
    assertEquals(4, adapter.getCount());
    controller.clear();
    assertEquals(0, adapter.getCount());
    assertNull(controller.getSelected());
  }
}
