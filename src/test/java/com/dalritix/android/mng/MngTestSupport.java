package com.dalritix.android.mng;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.mng.activity.MngActivity;
import com.dalritix.android.model.AccountResponse;
import com.dalritix.stub.ApiServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared set-up of the manager tests: a fresh stand-in server per test, its base URL in the
 * preferences, the manager's login saved as AuthActivity saves it, and MngActivity started the
 * way SplashScreenActivity starts it.
 */
public abstract class MngTestSupport {
    protected ApiServer server;
    protected SharedPreferences prefs;
    protected ActivityController<MngActivity> controller;
    protected MngActivity activity;

    @Before
    public void startServerAndLogin() throws Exception {
        server = new ApiServer(0).start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString(TimeUtils.PREF_BASE_URL, server.baseUrl()).commit();
        // A real POST v1/auth, saved the way AuthActivity saves a successful login.
        Request request = new Request.Builder().url(server.baseUrl() + "v1/auth")
                .post(new FormBody.Builder().add("login", "manager").add("password", "manager123").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            AccountResponse account = new Gson().fromJson(response.body().string(), AccountResponse.class);
            AppHelper.saveAuthData(prefs, account);
        }
    }

    @After
    public void stopAll() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        com.dalritix.android.tech.db.HpDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
        server.stop();
    }

    protected MngActivity startShell(Intent intent) {
        controller = Robolectric.buildActivity(MngActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    protected MngActivity startShell() {
        return startShell(new Intent(RuntimeEnvironment.getApplication(), MngActivity.class));
    }

    /** Runs the main looper until the condition holds; network and database work run on their own threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Advancing the clock also lets delayed work run (frames, the shell's 1 s sync loop).
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Room refuses the main thread, so the test reaches the database from another one. */
    protected static <T> T db(java.util.concurrent.Callable<T> work) {
        try {
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends Fragment> T waitForScreen(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()) && screen().getView() != null);
        return type.cast(screen());
    }

    /** The requests the server saw for this path, as "METHOD path?query". */
    protected List<String> requests(String path) {
        return server.requests().stream().filter(r -> r.contains(path)).collect(Collectors.toList());
    }

    /** The view of the pager page at this position, once its fragment is shown. */
    protected static View page(Fragment holder, int pagerId, int position) {
        androidx.viewpager.widget.ViewPager pager = holder.getView().findViewById(pagerId);
        pager.setCurrentItem(position);
        String tag = "android:switcher:" + pagerId + ":" + position;
        waitFor("page " + position, () -> holder.getChildFragmentManager().findFragmentByTag(tag) != null
                && holder.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return holder.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.performClick();
    }

    protected static void menu(MngActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
    }

    /** Opens a drawer entry as a tap on it does. */
    protected void drawer(int itemId) {
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
    }

    /** Picks the entry with this name from a drop-down field, as a tap on it does. */
    protected static void pick(View root, int fieldId, String name) {
        com.dalritix.android.base.utils.HPAutoCompleteTextView field = root.findViewById(fieldId);
        com.dalritix.android.adapter.common.DropDownAdapter adapter =
                (com.dalritix.android.adapter.common.DropDownAdapter) field.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemAt(i).name.equals(name)) {
                field.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        fail("no entry " + name + " in " + root.getResources().getResourceEntryName(fieldId));
    }

    protected static int entries(View root, int fieldId) {
        com.dalritix.android.base.utils.HPAutoCompleteTextView field = root.findViewById(fieldId);
        return field.getAdapter() == null ? 0 : field.getAdapter().getCount();
    }

    protected static String text(View root, int viewId) {
        return ((android.widget.TextView) root.findViewById(viewId)).getText().toString();
    }

    /** The content of the dialog shown last, null when none was shown. */
    protected static View dialogView() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /** Presses the positive button of the dialog on screen. */
    protected static void confirmDialog() {
        androidx.appcompat.app.AlertDialog dialog =
                (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("dialog", dialog);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
