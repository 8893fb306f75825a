/*
 * Base class for Robolectric screen tests. JUnit runs startServer before each test and stopServer
 * after it, so every test gets its own ApiServer, and the app finds that server's base URL in the
 * default preferences. Tests drive screens on the main looper. waitFor alternates looper time with
 * real sleeps so that network and Room threads can finish their work. db() reaches Room from
 * another thread, and row, page and confirmDialog get at views that exist only after a layout or a
 * looper pass.
 */
package com.dalritix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.model.AccountResponse;
import com.dalritix.stub.ApiServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the screen tests share: a fresh stand-in server per test with its base URL in the
 * preferences, logins saved as AuthActivity saves them, and the waits, rows and dialogs of the
 * screens, with the main looper run while waiting.
 */
public abstract class AppTestSupport {
    protected ApiServer server;
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0).start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the URL is in place before any activity reads it.
        prefs.edit().putString(TimeUtils.PREF_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A real POST v1/auth, saved the way AuthActivity saves a successful login. */
    protected void saveLogin(String login, String password) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "v1/auth")
                .post(new FormBody.Builder().add("login", login).add("password", password).build()).build();
        // try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The JSON reply is parsed into AccountResponse and stored through the app's own
            // saveAuthData, so screens see a token the server issued.
            AppHelper.saveAuthData(prefs, new Gson().fromJson(response.body().string(), AccountResponse.class));
        }
    }

    /** Runs the main looper until the condition holds; network and database work run on their own threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The limit is 10 s of real time; fail() throws an AssertionError, which is what ends the
        // otherwise endless loop.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Advancing the clock also lets delayed work run (frames, the shell's 1 s sync loop).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The condition is checked only after idling, so even a condition that is already true
            // costs one 20 ms looper step.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The real sleep gives background threads time to run, since idling only advances
                // the main looper's clock.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the value is there and returns it; the value is asked for once a round. */
    @SuppressWarnings("unchecked")
    protected static <T> T waitFor(Supplier<T> value) {
        Object[] result = new Object[1];
        // An array holds the value because a lambda cannot assign a local variable; get() runs
        // once per round, and the non-null value that ended the wait is the one returned.
        waitFor("a value", () -> (result[0] = value.get()) != null);
        return (T) result[0];
    }

    /** Room refuses the main thread, so the test reaches the database from another one. */
    protected static <T> T db(Callable<T> work) {
        try {
            // get() blocks until the work finishes, and any exception, ExecutionException
            // included, becomes an AssertionError so tests need no throws clause for it.
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The view of the pager page at this position, once its fragment is shown. */
    protected static View page(Fragment holder, int pagerId, int position) {
        ViewPager pager = holder.getView().findViewById(pagerId);
        pager.setCurrentItem(position);
        // This is the tag FragmentPagerAdapter gives its fragments: pager id 7 at position 1 gives
        // android:switcher:7:1.
        String tag = "android:switcher:" + pagerId + ":" + position;
        // setCurrentItem does not create the page's view on the spot; the wait lets the looper
        // attach the fragment and build its view.
        waitFor("page " + position, () -> holder.getChildFragmentManager().findFragmentByTag(tag) != null
                && holder.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return holder.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    protected static int count(RecyclerView list) {
        // A list without an adapter counts as empty instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at this position, once the list is laid out on a phone-sized screen. */
    protected static View row(RecyclerView list, int position) {
        // Exact 1080 by 4000 px specs force a real measure and layout, so view holders exist; rows
        // that fall below the 4000 px height are not created and trip the assertNotNull below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    protected static String text(View root, int viewId) {
        // The view must be a TextView; any other view throws ClassCastException.
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    /** Presses the positive button of the dialog on screen. */
    protected static void confirmDialog() {
        // The dialogs set up their positive button in an OnShowListener, which runs from the looper.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the most recently shown dialog, and the cast fails for dialogs
        // that are not androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("dialog", dialog);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
