/*
 * Drives the manager's application list through MngActivity. Each test starts the shell, waits for
 * AppList and its first page, then acts as a user would: tapping rows, firing menu items and
 * drawer entries, or writing a filter row into HpDatabase. It checks both the rows shown and the
 * requests the server recorded. Counts expected after a filter are computed from the server's own
 * application data, so they follow whatever data it holds.
 */
package com.dalritix.android.mng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalritix.android.R;
import com.dalritix.android.mng.application.fragment.AppFilter;
import com.dalritix.android.mng.application.fragment.AppItemHolder;
import com.dalritix.android.mng.application.fragment.AppList;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.FilterEntity;
import com.google.android.material.chip.Chip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** M1 list, M2 search, M3 filter: the manager's application list and how it is narrowed. */
@RunWith(RobolectricTestRunner.class)
public class MngListTest extends MngTestSupport {

    /**
     * Looked up anew on each call, so it finds the list of the fragment screen() returns at that
     * moment, including one rebuilt after going back.
     */
    private RecyclerView list() {
        return screen().getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void listPagesRefreshesAndOpensARow() throws Exception {
        startShell();
        waitForScreen(AppList.class);
        // Waiting for exactly ten rows confirms page 1 arrived before the test acts on the list.
        waitFor("page 1", () -> count(list()) == 10);

        // Laying out the list shows its last row, which asks for page 2 (14 applications in all).
        clickRow(list(), 0);
        waitForScreen(AppItemHolder.class);
        activity.onBackPressed();
        waitForScreen(AppList.class);
        // Page 2 is checked through the recorded query, since a row count alone cannot tell which
        // request produced the rows; 14 rows then means page 2 was added to page 1, not put in its
        // place.
        waitFor("page 2", () -> requests("v1/mng/applications?").stream().anyMatch(r -> r.contains("page=2")));
        waitFor("all pages", () -> count(list()) == 14);

        // Pull to refresh asks for page 1 again.
        int before = requests("page=1").size();
        SwipeRefreshLayout swipe = screen().getView().findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and called directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Counting the earlier page=1 requests first means the wait passes only on a new request,
        // not on the one from the first load.
        waitFor("refresh", () -> requests("page=1").size() > before);
    }

    @Test
    public void filterChipAndSortReloadTheList() {
        startShell();
        waitForScreen(AppList.class);
        waitFor("page 1", () -> count(list()) == 10);

        // A row keyed "filter_status" with status id 4, written straight into the filter table,
        // must be enough for the list to pick up the filter: the chip appears and the list
        // reloads.
        db(() -> { HpDatabase.getInstance(activity).filterDao().insert(new FilterEntity("filter_status", "4", "В работе")); return null; });
        Chip chip = screen().getView().findViewById(R.id.chipStatus);
        waitFor("status chip", () -> chip.getVisibility() == View.VISIBLE);
        // The expected count comes from the server's data; for example, if three applications have
        // status 4, the list must settle at three rows.
        long working = server.applications().stream().filter(a -> a.statusId == 4).count();
        waitFor("filtered list", () -> count(list()) == working);

        // Closing the chip drops the filter, so the list returns to its first unfiltered page of
        // ten.
        chip.performCloseIconClick();
        waitFor("chip gone", () -> chip.getVisibility() == View.GONE);
        waitFor("unfiltered list", () -> count(list()) == 10);

        // The sort option is checked only through the request it causes, by its sort=urgency
        // query.
        menu(activity, R.id.mng_option_sort_urgency);
        waitFor("urgency sort", () -> !requests("sort=urgency").isEmpty());
    }

    @Test
    public void searchFindsAnApplicationByTextAndOpensIt() {
        startShell();
        waitForScreen(AppList.class);
        menu(activity, R.id.mng_option_search);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchContainer).getVisibility());

        ((EditText) activity.findViewById(R.id.searchInputText)).setText("насос");
        RecyclerView suggestions = activity.findViewById(R.id.suggestionList);
        // Exactly one suggestion is expected for this text; tapping it opens that application's
        // card.
        waitFor("suggestion", () -> count(suggestions) == 1);
        clickRow(suggestions, 0);

        AppItemHolder card = waitForScreen(AppItemHolder.class);
        assertEquals(View.GONE, activity.findViewById(R.id.searchContainer).getVisibility());
        // The description view can be absent while the card is still building its layout, hence
        // the null check before reading it.
        waitFor("card", () -> card.getView().findViewById(R.id.txtDescription) != null
                && text(card.getView(), R.id.txtDescription).contains("Шумит насос"));
    }

    @Test
    public void filterScreenSavesChoicesAndTheListReloadsWithThem() {
        startShell();
        waitForScreen(AppList.class);
        drawer(R.id.nav_mng_filter);
        AppFilter filter = waitForScreen(AppFilter.class);
        View form = filter.getView();
        // The status field has entries only once the filter data has loaded, so the pick must wait
        // for that.
        waitFor("filter info", () -> entries(form, R.id.acStatus) > 0);

        pick(form, R.id.acStatus, "На рассмотрении");
        // Applying saves the choice and returns to the list; the saved filter table must then hold
        // one row, and the list must show only applications with status 2, asked for with
        // status=2.
        form.findViewById(R.id.btnApply).performClick();

        waitForScreen(AppList.class);
        waitFor("saved filter", () -> db(() -> HpDatabase.getInstance(activity).filterDao().getAll()).size() == 1);
        long reviewed = server.applications().stream().filter(a -> a.statusId == 2).count();
        waitFor("filtered list", () -> count(list()) == reviewed);
        assertTrue(requests("status=2").size() > 0);
        Chip chip = screen().getView().findViewById(R.id.chipStatus);
        waitFor("status chip", () -> chip.getVisibility() == View.VISIBLE);
        // The chip text is a fixed prefix followed by the chosen status name.
        assertEquals("Статус: На рассмотрении", chip.getText().toString());

        // Opening the filter again restores the saved choice.
        drawer(R.id.nav_mng_filter);
        View again = waitForScreen(AppFilter.class).getView();
        waitFor("restored", () -> text(again, R.id.acStatus).equals("На рассмотрении"));
    }
}
