/*
 * Runs the technician shell, TecActivity, through edge cases of its screens, background tracking
 * and outbox. A test first sets things up where needed: it puts rows in the database, posts
 * check-ins to the server, or starts the shell with a notification intent. It then drives the
 * shell as a user or the system would. Results are read from the screen, SQL row counts,
 * notifications or the server's records. Permission answers are sent back through the activity's
 * dispatch method rather than by calling the result callback.
 */
package com.dalritix.android.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.tech.activities.TecActivity;
import com.dalritix.android.tech.db.entity.Building;
import com.dalritix.android.tech.db.entity.BuildingSummary;
import com.dalritix.android.tech.db.entity.LinkIds;
import com.dalritix.android.tech.db.entity.OfflineMessage;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.tech.fragments.AppBuildingInfo;
import com.dalritix.android.tech.fragments.AppBuildingsList;
import com.dalritix.android.tech.fragments.AppInfo;
import com.dalritix.android.tech.fragments.BuildingsMapFragment;
import com.dalritix.android.tech.fragments.EqBuildingInfo;
import com.dalritix.android.tech.fragments.EqBuildingList;
import com.dalritix.android.tech.fragments.EquipmentInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Faults on the technician's paths that runs showed giving wrong results. */
@RunWith(RobolectricTestRunner.class)
public class TechFaultsTest extends TechTestSupport {

    /** Answers the last permission question as the system does (Activity's own result dispatch). */
    private void answerPermissions(boolean granted) throws Exception {
        // Only the most recent request is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every permission in the request gets the same answer.
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // Granting in the shadow first means any check of the permission made after the answer
            // finds it held.
            grant(request.requestedPermissions);
        }
        // dispatchRequestPermissionsResult is not public in Activity, so it is reached by
        // reflection; the names and results travel in an intent under the platform's extras keys.
        Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
        dispatch.setAccessible(true);
        dispatch.invoke(activity, request.requestCode, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void grantingLocationFromTheMapTurnsOnItsMyLocationLayer() throws Exception {
        startShell();
        waitForScreen(AppBuildingsList.class);
        answerPermissions(false); // the question at start (the map's own one, asked meanwhile, is dropped)
        // Going to the equipment list and back rebuilds the buildings screen, and the request
        // answered below is the latest one made after that return.
        drawer(R.id.nav_building_list);
        waitForScreen(EqBuildingList.class);
        drawer(R.id.nav_application_list);
        BuildingsMapFragment map = (BuildingsMapFragment) pageFragment(waitForScreen(AppBuildingsList.class), R.id.viewPager, 1);
        waitFor("map", () -> map.getMap() != null);
        answerPermissions(true);
        // Read right after the answer, so the result must turn the my-location layer on at once.
        assertTrue(map.getMap().isMyLocationEnabled());
    }

    @Test
    public void cardOpenedThroughADepartureReminderLoadsItsOwnBuilding() throws Exception {
        // An arrival posted at building 2 beforehand leaves the technician checked in there when
        // the shell loads its buildings.
        post("v1/building/arrived", "building_id", "2", "time", String.valueOf(TimeUtils.nowSeconds()), "auto", "false");
        // The view action with extra.popup 1 opens the building card straight from the intent, as
        // a departure reminder does.
        startShell(new Intent(RuntimeEnvironment.getApplication(), TecActivity.class).setAction("action.building.view")
                .putExtra("extra.building.id", 2L).putExtra("extra.popup", 1));
        RecyclerView apps = page(waitForScreen(AppBuildingInfo.class), R.id.objectInfoViewPager, 0).findViewById(R.id.recyclerView);
        // Rows are matched by the id in their PhotoCounter tag's building field.
        tapRow(apps, tag -> ((PhotoCounter) tag).building.id == 3);
        View info = page(waitForScreen(AppInfo.class), R.id.orderInfoViewPager, 0);
        // Checked in at the application's building: the photo button comes on once that building is known.
        waitFor("photo button", () -> info.findViewById(R.id.fabPhoto).isEnabled());
        // The card must have asked the server for building 2 by id, which shows it loaded its own
        // building.
        assertTrue(server.requests().contains("GET v1/buildings?id=2"));
    }

    @Test
    public void closingAnApplicationOfABuildingNotOnTheListSaysNotOnSite() {
        // Camera permission is granted first, so the scan starts without a permission question.
        grant(Manifest.permission.CAMERA);
        startShell();
        waitForScreen(AppBuildingsList.class);
        scan("EQ-0006");
        EquipmentInfoFragment equipment = waitForScreen(EquipmentInfoFragment.class);
        tapRow(page(equipment, R.id.viewPager, 0).findViewById(R.id.recyclerView), tag -> ((PhotoCounter) tag).building.id == 10);
        waitForScreen(AppInfo.class);
        waitFor("close button", () -> activity.getButton().getVisibility() == View.VISIBLE);
        // Pressing close here only shows a toast, and the test reads that toast's text.
        activity.getButton().performClick();
        assertEquals("Нельзя закрыть заявку находясь не на объекте", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedApplicationsCannotBeSelectedForClosing() {
        startShell();
        View tab = page(openBuilding(3), R.id.objectInfoViewPager, 0);
        RecyclerView apps = tab.findViewById(R.id.recyclerView);
        // Switching to closed applications leaves one row; long-pressing it must leave the
        // close-all bar hidden.
        tab.findViewById(R.id.filterBtnClosed).performClick();
        waitFor("closed applications", () -> count(apps) == 1 && ((PhotoCounter) row(apps, 0).getTag()).building.id == 6);
        row(apps, 0).performLongClick();
        assertEquals(View.GONE, tab.findViewById(R.id.closeAllBox).getVisibility());
    }

    @Test
    public void comingBackToTheBuildingRestartsTheTimeAway() throws Exception {
        // Location is granted so tracking can take fixes, and the arrival posted two hours back
        // leaves building 1 checked in.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        post("v1/building/arrived", "building_id", "1", "time", String.valueOf(TimeUtils.nowSeconds() - 7200), "auto", "false");
        startShell();
        waitFor("buildings", () -> rows("SELECT COUNT(*) FROM buildingentity WHERE checked_in = 1") == 1);
        startTracking();
        // Left the building more than an hour ago, then came back.
        LinkIds away = new LinkIds();
        away.localId = 1L;
        away.buildingId = TECH;
        // The userId field carries a time 3700 seconds back, so the absence is past one hour by
        // 100 seconds.
        away.userId = TimeUtils.nowSeconds() - 3700;
        db(() -> { database.buildingDao().insertBuildingLink(away); return null; });
        // A fix at this position counts as being at the building: the last check-in row is
        // cleared, so the time away starts over.
        locate(55.779, 37.59);
        waitFor("back at the building", () -> rows("SELECT COUNT(*) FROM lastcheckinentity") == 0);

        // Moving away again brings only the departure reminder on notification 234, and nothing is
        // queued in checkinofflineentity, because the absence was restarted.
        locate(55.74, 37.50);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("departure reminder", () -> shadowOf(notifications).getNotification(234) != null);
        assertEquals("Вы покинули объект", shadowOf(notifications).getNotification(234).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, rows("SELECT COUNT(*) FROM checkinofflineentity"));
    }

    @Test
    public void aScanResultWithoutAnEquipmentIdOpensNothing() {
        grant(Manifest.permission.CAMERA);
        startShell();
        waitForScreen(AppBuildingsList.class);
        ShadowActivity shell = shadowOf(activity);
        // Two results are tried: one with no extras, and one whose JSON has a name but no
        // equipment id; each is returned as the answer to the scanner the drawer entry started.
        for (Intent result : new Intent[]{new Intent(), new Intent().putExtra("extra.qr.result", "{\"name\":\"Насос\"}")}) {
            drawer(R.id.nav_scan_qr);
            shell.receiveResult(shell.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        }
        waitFor("results handled", () -> true);
        // Still on the buildings list means neither result opened a screen.
        assertTrue(screen() instanceof AppBuildingsList);
    }

    @Test
    public void aBuildingOrEquipmentTheServerDoesNotListEndsNoThread() {
        // Synchronized, because the handler runs on whichever worker thread failed.
        List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<>());
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // On a device an exception nobody catches on a worker thread ends the app's process.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            startShell();
            waitForScreen(AppBuildingsList.class);
            activity.loadBuilding(6); // another technician's building: the server lists none
            activity.loadEquipment(999); // no such equipment
            waitFor("both asked", () -> server.requests().contains("GET v1/buildings?id=6")
                    && server.requests().contains("GET v1/equipment?id=999"));
            // There is no signal for when the answers have been handled, so the test waits a fixed
            // 1.5 seconds and then expects no uncaught error.
            long end = System.currentTimeMillis() + 1500;
            waitFor("answers handled", () -> System.currentTimeMillis() > end);
            assertEquals(Collections.emptyList(), uncaught);
        } finally {
            // The earlier handler is put back even when an assertion fails, so later tests keep
            // it.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void aQueuedPhotoWhoseFileIsGoneIsNotSentEmpty() {
        // Files for application 3 are counted first, since the server may already hold some.
        long filesBefore = server.messages().stream().filter(m -> m.appId == 3 && m.type.equals("file")).count();
        OfflineMessage photo = new OfflineMessage();
        photo.type = "file";
        // The URI points to a cache file that is never created.
        photo.fileUrl = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg")).toString();
        photo.appId = 3L;
        photo.authorId = TECH;
        photo.timestamp = TimeUtils.nowSeconds();
        db(() -> { database.checklistDao().insertSummary(photo); return null; });

        // The outbox is worked by the tracking service; a failed try sets last_try, and the
        // server's file count must stay where it was.
        startTracking();
        waitFor("failed try stamped", () -> rows("SELECT COUNT(*) FROM messageofflineentity WHERE last_try IS NOT NULL") == 1);
        assertEquals(filesBefore, server.messages().stream().filter(m -> m.appId == 3 && m.type.equals("file")).count());
    }

    @Test
    public void anArrivalReminderForABuildingOfUnknownCheckInAsksForTheArrival() {
        // Stored as a building reply without the checked_in key leaves it.
        Building building = new Building();
        building.localId = TECH;
        building.id = 2L;
        building.name = "БЦ «Южный»";
        building.latitude = 55.7;
        building.longitude = 37.6;
        building.areaPolygon = new ArrayList<>();
        building.gpsRequired = false;
        db(() -> { database.buildingDao().insertBuildingEntity(building); return null; });
        // With extra.popup 2, the card opens as for an arrival reminder; for this building, the
        // dialog it shows must offer the arrival on its positive button.
        startShell(new Intent(RuntimeEnvironment.getApplication(), TecActivity.class).setAction("action.building.view")
                .putExtra("extra.building.id", 2L).putExtra("extra.popup", 2));
        waitForScreen(AppBuildingInfo.class);
        waitFor("arrival asked", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Прибыл", ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /** Observers bound to the fragment's own lifecycle: each LiveData observe on it adds one. */
    private static int observers(Fragment fragment) {
        // A fragment's lifecycle is a LifecycleRegistry, which exposes its observer count.
        return ((LifecycleRegistry) fragment.getLifecycle()).getObserverCount();
    }

    @Test
    public void tabsWhoseViewsComeBackKeepOneSetOfObservers() {
        startShell();
        waitForScreen(AppBuildingsList.class);
        drawer(R.id.nav_building_list);
        tapRow(waitForScreen(EqBuildingList.class).getView().findViewById(R.id.recyclerView), tag -> ((BuildingSummary) tag).id == 1);
        Fragment equipment = pageFragment(waitForScreen(EqBuildingInfo.class), R.id.viewPager, 0);
        // The baseline before leaving; if the tab observed again each time its view came back, the
        // count would grow by one per LiveData.
        int before = observers(equipment);
        // An equipment card goes over the building and back: the tab's view goes and comes back.
        tapRow(equipment.getView().findViewById(R.id.recyclerView), tag -> true);
        waitForScreen(EquipmentInfoFragment.class);
        activity.onBackPressed();
        // The same fragment object must be back in the pager, or an equal count would prove
        // nothing.
        assertEquals(equipment, pageFragment(waitForScreen(EqBuildingInfo.class), R.id.viewPager, 0));
        assertEquals(before, observers(equipment));

        // The same check on an application card's history tab, opened directly by screen name,
        // with an equipment card laid over it.
        activity.openScreen("AppItemHolderTabInfo", AppInfo.createArgumentsWithTab(3, 1));
        Fragment history = pageFragment(waitForScreen(AppInfo.class), R.id.orderInfoViewPager, 1);
        before = observers(history);
        activity.openScreen("EquipmentTabInfo", EquipmentInfoFragment.newArguments(1));
        waitForScreen(EquipmentInfoFragment.class);
        activity.onBackPressed();
        assertEquals(history, pageFragment(waitForScreen(AppInfo.class), R.id.orderInfoViewPager, 1));
        assertEquals(before, observers(history));
    }
}
