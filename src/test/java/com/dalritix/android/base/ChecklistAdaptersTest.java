/*
 * Drives four list adapters under Robolectric with a themed context. Most tests bind one view
 * holder to two positions in turn, so they prove that a recycled row acts only for the entry it
 * shows last. The editable checklist test parses a form payload with Gson, made of management
 * counters and items, then edits through the holder and removes rows. The read-only test records
 * the toggle callback, and the list test watches an empty-view stub. The last test attaches real
 * rows to an activity and taps the checkbox of a closed order.
 */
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
 * removing a new entry must drop that entry from the form payload; an empty list shows the stub;
 * a closed application's row cannot be ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistAdaptersTest {

  /**
   * Wraps the Robolectric application in R.style.AppTheme so that the row layouts inflated by
   * every test can resolve theme attributes.
   */
  private final Context context =
      new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

  @Test
  public void editableChecklistRowWritesOnlyIntoItsCurrentEntry() {
    // A and C have no id and B has id 5, which matches TOTAL_FORMS 3 and INITIAL_FORMS 1: one
    // existing form plus two new ones.
    TasksPayload payload = new Gson().fromJson("{\"management\":{\"TOTAL_FORMS\":3,\"INITIAL_FORMS\":1,"
        + "\"MAX_NUM_FORMS\":1000,\"MIN_NUM_FORMS\":0},\"items\":[{\"title\":\"A\"},"
        + "{\"id\":5,\"title\":\"B\",\"photo_capture_required\":true},{\"title\":\"C\"}]}", TasksPayload.class);
    // Fully qualified because the simple name ChecklistAdapter is imported for the read-only
    // adapter of another package.
    com.dalritix.android.adapter.application.ChecklistAdapter adapter =
        new com.dalritix.android.adapter.application.ChecklistAdapter(payload);
    com.dalritix.android.adapter.application.ChecklistAdapter.ChecklistViewHolder holder =
        (com.dalritix.android.adapter.application.ChecklistAdapter.ChecklistViewHolder)
            adapter.onCreateViewHolder(new FrameLayout(context), 0);
    // Keeps the original entry references so later assertions can still reach B and C after they
    // change or leave the payload.
    List<ChecklistEntry> entries = new ArrayList<>(payload.getItems());

    // Binding position 0 and then 1 on the same holder imitates recycling: whatever was wired to A
    // must no longer write into A.
    adapter.onBindViewHolder(holder, 0);
    adapter.onBindViewHolder(holder, 1);
    // The edits come after the second bind, so the new text and the unticked capture box must land
    // in B only, while A keeps its title.
    holder.getDescriptionField().setText("B2");
    holder.getCaptureCheckBox().setChecked(false);

    assertEquals("A", entries.get(0).getTitle());
    assertEquals("B2", entries.get(1).getTitle());
    assertFalse(entries.get(1).isPhotoCaptureRequired());
    // The position view shows the one-based number, so index 1 reads "2".
    assertEquals("2", holder.getPositionView().getText().toString());

    // B has an id: it stays in the payload, marked deleted; C is new and leaves the payload
    adapter.removeItem(1);
    // After B is removed it is no longer shown, so position 1 now holds C and this second call
    // removes C.
    adapter.removeItem(1);
    // B keeps its place in the payload because it has an id, while C had none and is dropped
    // outright.
    assertEquals(Arrays.asList(entries.get(0), entries.get(1)), payload.getItems());
    assertTrue(entries.get(1).isDeleted());
    // TOTAL_FORMS goes from 3 to 2: only C left the payload, and the deleted B still counts as a
    // form.
    assertEquals(2L, (long) payload.getManagement().getTotalForms());
    // Only A is shown, so entries marked deleted are hidden from the count even though they stay
    // in the payload.
    assertEquals(1, adapter.getItemCount());
  }

  @Test
  public void readOnlyChecklistReportsTogglesUnderTheShownItemOnly() {
    // Each callback call is stored as a pair of the id and the checked flag, in call order.
    List<Object[]> reported = new ArrayList<>();
    // The second item carries both flags true; the test expects its label to carry the photo
    // prefix and its box to start checked.
    ChecklistAdapter adapter = new ChecklistAdapter(Arrays.asList(
        new ChecklistAdapter.ChecklistItem(1L, "Проверить", false, false),
        new ChecklistAdapter.ChecklistItem(2L, "Сфотографировать", true, true)),
        (id, checked) -> reported.add(new Object[] {id, checked}));
    ChecklistAdapter.ChecklistViewHolder holder =
        (ChecklistAdapter.ChecklistViewHolder) adapter.onCreateViewHolder(new FrameLayout(context), 0);

    adapter.onBindViewHolder(holder, 0);
    adapter.onBindViewHolder(holder, 1);
    // Binding sets the checkbox state without reporting, so neither bind may reach the callback.
    assertTrue(reported.isEmpty());
    assertTrue(holder.getCheckBox().getText().toString().startsWith("[фотофиксация] "));

    // Unticking fires the listener exactly once, with id 2 of the item bound last and not id 1
    // from the first bind.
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
    // The adapter is bound before the stub is set, and the stub must still follow every later
    // change of the item count.
    list.bindAdapter(adapter);
    list.setEmptyView(stub);

    // An empty list must make the stub visible, and one item must hide it again with GONE.
    adapter.setApplications(Collections.emptyList());
    assertEquals(View.VISIBLE, stub.getVisibility());
    // A minimal application parsed from JSON that has only the id 7.
    adapter.setApplications(Collections.singletonList(new Gson().fromJson("{\"id\":7}", ApplicationItem.class)));
    assertEquals(View.GONE, stub.getVisibility());
  }

  /**
   * Builds a row value: a PhotoCounter whose building is a WorkOrderView with the given id, timer
   * status and a description, plus an empty checklist list instead of null.
   */
  private static com.dalritix.android.tech.db.filter.PhotoCounter order(long id, String timerStatus) {
    com.dalritix.android.tech.db.filter.PhotoCounter counter = new com.dalritix.android.tech.db.filter.PhotoCounter();
    counter.building = new com.dalritix.android.tech.db.view.WorkOrderView();
    counter.building.id = id;
    counter.building.timerStatus = timerStatus;
    counter.building.description = "Заявка " + id;
    counter.checklistItems = new ArrayList<>();
    return counter;
  }

  /** A real tap (press and release) on the view. */
  private static void tap(View view) {
    // Both events share the down time, and the up event comes 50 ms later at the same point (1, 1)
    // inside the view; idling the main looper then runs the click that the view posts on release.
    long now = android.os.SystemClock.uptimeMillis();
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  @Test
  public void closedApplicationRowCannotBeTickedInSelectionMode() {
    List<Integer> changes = new ArrayList<>();
    // The first argument is a no-op click handler; the second adds one entry to changes for each
    // selection change.
    com.dalritix.android.ui.adapter.ApplicationAdapter adapter =
        new com.dalritix.android.ui.adapter.ApplicationAdapter(v -> { }, () -> changes.add(1));
    // Order 1 has the timer status "work" and order 2 "close"; the list is mutable because the
    // adapter receives it as is.
    adapter.setApplications(new ArrayList<>(Arrays.asList(order(1L, "work"), order(2L, "close"))));
    FrameLayout parent = new FrameLayout(context);
    // Both holders come from the same parent and are then added to it, and the parent becomes an
    // activity's content view, so the long press and tap act on an attached hierarchy.
    androidx.recyclerview.widget.RecyclerView.ViewHolder open = adapter.onCreateViewHolder(parent, 0);
    androidx.recyclerview.widget.RecyclerView.ViewHolder closed = adapter.onCreateViewHolder(parent, 0);
    adapter.onBindViewHolder(open, 0);
    adapter.onBindViewHolder(closed, 1);
    parent.addView(open.itemView);
    parent.addView(closed.itemView);
    org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(parent);

    // A long press on the open row starts the selection; every row shows its checkbox.
    open.itemView.performLongClick();
    View closedBox = closed.itemView.findViewById(R.id.itemCheckBox);
    assertEquals(View.VISIBLE, closedBox.getVisibility());
    // The tap on the closed row's box must not tick it: only the open row ticked by the long press
    // counts, and no second change is reported.
    tap(closedBox);
    assertEquals(1, adapter.countChecked());
    assertEquals(1, changes.size());
  }
}
