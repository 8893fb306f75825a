/*
 * Gives the technician screen tests a common base on top of the inherited shell support. Before
 * each test it clears HpDatabase and saves the technician's login; after each test it tears down
 * the activity controller and any TrackingService a test started. The post and get helpers call
 * the test server directly with the saved auth token, and locate feeds GPS fixes. The screen
 * helpers openBuilding, tapRow and scan drive TecActivity the way a tap or a camera read would,
 * waiting through the inherited waitFor before acting.
 */
package com.dalritix.android.tech;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.CodeScannerView;
import com.dalritix.android.R;
import com.dalritix.android.ShellTestSupport;
import com.dalritix.android.base.activity.QRScanner;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.tech.activities.TecActivity;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.view.BuildingView;
import com.dalritix.android.tech.fragments.AppBuildingInfo;
import com.dalritix.android.tech.fragments.AppBuildingsList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shared set-up of the technician tests: a fresh stand-in server per test, its base URL in the
 * preferences, the technician's login saved as AuthActivity saves it, an empty database, and
 * TecActivity started the way the start screen starts it.
 */
public abstract class TechTestSupport extends ShellTestSupport<TecActivity> {
    protected static final long TECH = 1L;

    /**
     * Set in clearDatabaseAndLogin and read by rows, so it is available to every test body.
     */
    protected HpDatabase database;
    /**
     * Stays null unless startTracking ran, which is how stopAll knows whether there is a service
     * to destroy.
     */
    protected ServiceController<?> service;

    protected TechTestSupport() {
        super(TecActivity.class);
    }

    @Before
    public void clearDatabaseAndLogin() throws Exception {
        // Takes the database through the same getInstance entry the app code uses, so rows sees
        // what the screens wrote.
        database = HpDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The lambda returns null only because the inherited db helper expects a value back.
        db(() -> { database.clearAllTables(); return null; });
        saveLogin("tech", "tech123");
    }

    @After
    public void stopAll() {
        // A test that never started the shell leaves controller null; otherwise the lifecycle is
        // walked down in order: pause, stop, destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    /** A form POST as the technician (with no token before a login). */
    protected String post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields are name/value pairs: post("/x", "a", "1", "b", "2") adds a=1 and b=2; an odd
        // count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path).post(form.build());
        // Before a login no token is stored, so the request goes out without the header.
        if (AppHelper.getAuthToken(prefs) != null) {
            request.header("authentication", AppHelper.getAuthToken(prefs));
        }
        // try-with-resources closes the response once its body has been read as a string.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    protected String get(String pathAndQuery) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + pathAndQuery)
                .header("authentication", AppHelper.getAuthToken(prefs)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** TrackingService as TecActivity starts it (location must be granted for it to stay up). */
    protected void startTracking() {
        // The permission is granted before the service is built, since the service needs it to
        // stay running.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), com.dalritix.android.tech.service.TrackingService.class)
                .setAction("service.action.start");
        // create runs onCreate, then startCommand delivers the start intent with flags 0 and start
        // id 1; the controller is kept for stopAll.
        service = Robolectric.buildService(com.dalritix.android.tech.service.TrackingService.class, start).create().startCommand(0, 1);
    }

    protected long rows(String sql) {
        return db(() -> {
            // The SQL must return at least one row whose first column is a number, as in SELECT
            // COUNT(*) FROM ...; on an empty result getLong throws.
            try (Cursor c = database.getOpenHelper().getReadableDatabase().query(sql)) {
                c.moveToFirst();
                return c.getLong(0);
            }
        });
    }

    protected static Fragment pageFragment(Fragment holder, int pagerId, int position) {
        // The page is selected first, then its fragment is looked up by the tag
        // FragmentPagerAdapter gives it, "android:switcher:<pager id>:<position>".
        page(holder, pagerId, position);
        return holder.getChildFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }

    /**
     * Static and never reset, so fix times keep rising across every test in the same JVM.
     */
    private static int fixes;

    /** Puts the device at this point for the on-site checks and for TrackingService. */
    protected static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Each fix is a minute after the previous one, so TrackingService's 30 s interval lets it through.
        fixes++;
        // The third call, for example, stamps now + 180 000 ms, and the elapsed-realtime stamp
        // below moves by the same 180 s.
        location.setTime(System.currentTimeMillis() + fixes * 60_000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + fixes * 60_000_000_000L);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    /** Opens the building with this id from the buildings list, as a tap on its row does. */
    protected AppBuildingInfo openBuilding(long buildingId) {
        // Waits for the list screen, because a tap before it is shown would find no rows.
        AppBuildingsList list = waitForScreen(AppBuildingsList.class);
        RecyclerView rows = page(list, R.id.viewPager, 0).findViewById(R.id.recyclerView);
        // Each row's tag is a BuildingView, so the match compares its id with the wanted building.
        tapRow(rows, tag -> ((BuildingView) tag).id == buildingId);
        return waitForScreen(AppBuildingInfo.class);
    }

    /** Taps the row whose tag matches, once the list has rows. */
    protected static void tapRow(RecyclerView list, Predicate<Object> tag) {
        // The adapter fills asynchronously, so the loop below would find nothing if it ran before
        // any rows arrived.
        waitFor("rows", () -> count(list) > 0);
        // Only the first matching row is clicked; later rows with the same tag are not visited.
        for (int i = 0; i < count(list); i++) {
            if (tag.test(row(list, i).getTag())) {
                row(list, i).performClick();
                return;
            }
        }
        fail("no such row");
    }

    /** Scans a code from the drawer: QRScanner runs on it and its result goes back to the shell. */
    protected void scan(String code) {
        drawer(R.id.nav_scan_qr);
        ShadowActivity shell = shadowOf(activity);
        // The shell's start of QRScanner is read back, and the same intent is used both to build
        // the scanner and in receiveResult, so the result goes to that request.
        Intent request = shell.getNextStartedActivityForResult().intent;
        QRScanner scanner = Robolectric.buildActivity(QRScanner.class, request).setup().get();
        ((CodeScannerView) scanner.findViewById(R.id.scanner_view)).decode(code);
        // The result code and intent are only final once the scanner is finishing.
        waitFor("scanned", scanner::isFinishing);
        shell.receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }
}
