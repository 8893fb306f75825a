/*
 * Base class of the manager tests, built on ShellTestSupport with MngActivity as the shell. Before
 * each test the manager's login is saved so the shell the test starts runs as the manager. After
 * each test the activity is taken down through its lifecycle and the database instance is closed.
 * The helpers read the server's request log and drive menus, drop-down fields and dialogs as a
 * user would.
 */
package com.dalritix.android.mng;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dalritix.android.ShellTestSupport;
import com.dalritix.android.mng.activity.MngActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Shared set-up of the manager tests: a fresh stand-in server per test, its base URL in the
 * preferences, the manager's login saved as AuthActivity saves it, and MngActivity started the
 * way SplashScreenActivity starts it.
 */
public abstract class MngTestSupport extends ShellTestSupport<MngActivity> {
    /**
     * Tells the shared support which activity class to build.
     */
    protected MngTestSupport() {
        super(MngActivity.class);
    }

    @Before
    public void login() throws Exception {
        // Runs before each test body, and so before startShell, which the bodies call themselves.
        saveLogin("manager", "manager123");
    }

    @After
    public void stopAll() {
        // A test may end before any shell was started, leaving controller null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Closed after the activity is gone, so its connection does not carry into the next test.
        com.dalritix.android.tech.db.HpDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
    }

    /** The requests the server saw for this path, as "METHOD path?query". */
    protected List<String> requests(String path) {
        // A plain substring match, so a fragment such as "page=1" also matches inside a query
        // string.
        return server.requests().stream().filter(r -> r.contains(path)).collect(Collectors.toList());
    }

    protected static void menu(MngActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
    }

    /** Picks the entry with this name from a drop-down field, as a tap on it does. */
    protected static void pick(View root, int fieldId, String name) {
        com.dalritix.android.base.utils.HPAutoCompleteTextView field = root.findViewById(fieldId);
        com.dalritix.android.adapter.common.DropDownAdapter adapter =
                (com.dalritix.android.adapter.common.DropDownAdapter) field.getAdapter();
        // Finds the entry by name in the adapter and passes its position to the field's item click
        // listener with null views, so that listener must not need the parent or view.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemAt(i).name.equals(name)) {
                field.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        // Fails with the field's resource name when no entry has this name.
        fail("no entry " + name + " in " + root.getResources().getResourceEntryName(fieldId));
    }

    protected static int entries(View root, int fieldId) {
        com.dalritix.android.base.utils.HPAutoCompleteTextView field = root.findViewById(fieldId);
        // Zero while the field has no adapter yet, so a test can wait on it before picking.
        return field.getAdapter() == null ? 0 : field.getAdapter().getCount();
    }

    /** The content of the dialog shown last, null when none was shown. */
    protected static View dialogView() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }
}
