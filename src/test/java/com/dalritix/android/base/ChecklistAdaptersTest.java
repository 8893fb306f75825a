package com.dalritix.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;

import com.dalritix.android.R;
import com.dalritix.android.adapter.ChecklistAdapter;
import com.dalritix.android.adapter.application.ApplicationListAdapter;
import com.dalritix.android.api.response.ChecklistEntry;
import com.dalritix.android.api.response.TasksPayload;
import com.dalritix.android.applications.model.ApplicationItem;
import com.dalritix.android.base.utils.HPRecyclerView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Rows reused by a RecyclerView must not write into, or report for, the entry they showed before;
 * removing a new entry must drop that entry from the form payload; an empty list shows the stub.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistAdaptersTest {

  private final Context context =
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

  @Test
  public void editableChecklistRowWritesOnlyIntoItsCurrentEntry() {
    TasksPayload payload = new Gson().fromJson("{\"management\":{\"TOTAL_FORMS\":3,\"INITIAL_FORMS\":1,"
        + "\"MAX_NUM_FORMS\":1000,\"MIN_NUM_FORMS\":0},\"items\":[{\"title\":\"A\"},"
        + "{\"id\":5,\"title\":\"B\",\"photo_capture_required\":true},{\"title\":\"C\"}]}", TasksPayload.class);
    com.dalritix.android.adapter.application.ChecklistAdapter adapter =
        new com.dalritix.android.adapter.application.ChecklistAdapter(payload);
    com.dalritix.android.adapter.application.ChecklistAdapter.ChecklistViewHolder holder =
        (com.dalritix.android.adapter.application.ChecklistAdapter.ChecklistViewHolder)
            adapter.onCreateViewHolder(new FrameLayout(context), 0);
    List<ChecklistEntry> entries = new ArrayList<>(payload.getItems());

    adapter.onBindViewHolder(holder, 0);
    adapter.onBindViewHolder(holder, 1);
    holder.getDescriptionField().setText("B2");
    holder.getCaptureCheckBox().setChecked(false);

    assertEquals("A", entries.get(0).getTitle());
    assertEquals("B2", entries.get(1).getTitle());
    assertFalse(entries.get(1).isPhotoCaptureRequired());
    assertEquals("2", holder.getPositionView().getText().toString());

    // B has an id: it stays in the payload, marked deleted; C is new and leaves the payload
    adapter.removeItem(1);
    adapter.removeItem(1);
    assertEquals(Arrays.asList(entries.get(0), entries.get(1)), payload.getItems());
    assertTrue(entries.get(1).isDeleted());
    assertEquals(2L, (long) payload.getManagement().getTotalForms());
    assertEquals(1, adapter.getItemCount());
  }

  @Test
  public void readOnlyChecklistReportsTogglesUnderTheShownItemOnly() {
    List<Object[]> reported = new ArrayList<>();
    ChecklistAdapter adapter = new ChecklistAdapter(Arrays.asList(
        new ChecklistAdapter.ChecklistItem(1L, "Проверить", false, false),
        new ChecklistAdapter.ChecklistItem(2L, "Сфотографировать", true, true)),
        (id, checked) -> reported.add(new Object[] {id, checked}));
    ChecklistAdapter.ChecklistViewHolder holder =
        (ChecklistAdapter.ChecklistViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);

    adapter.onBindViewHolder(holder, 0);
    adapter.onBindViewHolder(holder, 1);
    assertTrue(reported.isEmpty());
    assertTrue(holder.getCheckBox().getText().toString().startsWith("[фотофиксация] "));

    holder.getCheckBox().setChecked(false);
    assertEquals(1, reported.size());
    assertEquals(2L, reported.get(0)[0]);
    assertEquals(false, reported.get(0)[1]);
  }

  @Test
  public void emptyViewFollowsTheItemCount() {
    HPRecyclerView list = new HPRecyclerView(context);
    View stub = new View(context);
    ApplicationListAdapter adapter = new ApplicationListAdapter();
    list.bindAdapter(adapter);
    list.setEmptyView(stub);

    adapter.setApplications(Collections.emptyList());
    assertEquals(View.VISIBLE, stub.getVisibility());
    adapter.setApplications(Collections.singletonList(new Gson().fromJson("{\"id\":7}", ApplicationItem.class)));
    assertEquals(View.GONE, stub.getVisibility());
  }
}
