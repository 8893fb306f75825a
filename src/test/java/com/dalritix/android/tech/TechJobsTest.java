/*
 * Runs the technician's main jobs end to end: TecActivity with its buildings, application and
 * equipment screens, and TrackingService. Tests start the shell and drive taps, drawer entries,
 * scans and dialogs. They check results three ways: what the screens show, SQL row counts in the
 * local database, and what the server recorded. Work done on a screen is queued in database tables
 * and reaches the server only once startTracking runs the service, so tests queue first and start
 * tracking afterwards.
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
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.tech.db.entity.BuildingSummary;
import com.dalritix.android.tech.db.entity.LinkIds;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.tech.fragments.AppBuildingInfo;
import com.dalritix.android.tech.fragments.AppBuildingsList;
import com.dalritix.android.tech.fragments.AppInfo;
import com.dalritix.android.tech.fragments.BuildingsMapFragment;
import com.dalritix.android.tech.fragments.EqBuildingInfo;
import com.dalritix.android.tech.fragments.EqBuildingList;
import com.dalritix.android.tech.fragments.EquipmentBuildingMapFragment;
import com.dalritix.android.tech.fragments.EquipmentInfoFragment;
import com.dalritix.android.tech.fragments.ObjectInfoMapFragment;
import com.dalritix.android.tech.fragments.TabAppChat;
import com.dalritix.android.tech.service.TrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** T1-T6 through TecActivity, its fragments and TrackingService against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TechJobsTest extends TechTestSupport {

    @Test
    public void shellStoresStatusesAndPrioritiesRegistersPushAndNavigates() {
        startShell();
        waitForScreen(AppBuildingsList.class);
        // The shell must store 8 statuses and 5 priorities and register a push token under the
        // technician's id; all three are awaited together.
        waitFor("statuses, priorities, push", () -> rows("SELECT COUNT(*) FROM statusentity") == 8
                && rows("SELECT COUNT(*) FROM priorityentity") == 5 && server.pushTokens().containsKey(TECH));
        assertEquals("Объекты", activity.getSupportActionBar().getTitle());

        drawer(R.id.nav_building_list);
        waitForScreen(EqBuildingList.class);
        assertEquals("Оборудование на объектах", activity.getSupportActionBar().getTitle());
        // Back from the equipment list returns to the buildings list.
        activity.onBackPressed();
        waitForScreen(AppBuildingsList.class);
    }

    @Test
    public void buildingsListNarrowsByDueTimeAndTheMapDrawsTheBuildings() {
        startShell();
        AppBuildingsList list = waitForScreen(AppBuildingsList.class);
        RecyclerView rows = page(list, R.id.viewPager, 0).findViewById(R.id.recyclerView);
        // The list must show every stored building; its count becomes the baseline for the filter.
        waitFor("buildings", () -> count(rows) > 0 && count(rows) == rows("SELECT COUNT(*) FROM buildingentity"));
        int all = count(rows);

        list.getView().findViewById(R.id.filterDay).performClick();
        // The day filter keeps buildings due within 86400 seconds of now; with due times of
        // now+3600 and now+172800, only the first would stay.
        long day = rows("SELECT COUNT(*) FROM buildingentity WHERE due_time < " + (TimeUtils.nowSeconds() + 86400));
        waitFor("due within a day", () -> count(rows) == day);
        // The data must have buildings on both sides of the cut, or the filter would go unchecked.
        assertTrue(day > 0 && day < all);

        BuildingsMapFragment map = (BuildingsMapFragment) pageFragment(list, R.id.viewPager, 1);
        // The map page draws one marker and one polygon per building the filter keeps.
        waitFor("map", () -> map.getMap() != null && map.getMap().getMarkers().size() == day);
        assertEquals(day, map.getMap().getPolygons().size());
    }

    @Test
    public void buildingCardShowsItsTabsAndAnArrivalReachesTheServerThroughSyncTask() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location is granted and a fix is set before the shell starts.
        locate(55.81, 37.638);
        startShell();
        AppBuildingInfo card = openBuilding(3);

        RecyclerView apps = page(card, R.id.objectInfoViewPager, 0).findViewById(R.id.recyclerView);
        // A shared prefix counting building 3's applications by the type of their status; callers
        // append != 'close' for active ones or = 'close' for closed ones.
        String perStatus = "SELECT COUNT(*) FROM applicationentity a JOIN statusentity s ON a.status = s.id WHERE a.building_id = 3 AND s.type ";
        waitFor("active applications", () -> count(apps) > 0 && count(apps) == rows(perStatus + "!= 'close'"));
        ((View) apps.getParent().getParent().getParent()).findViewById(R.id.filterBtnClosed).performClick();
        waitFor("closed applications", () -> count(apps) == rows(perStatus + "= 'close'") && count(apps) > 0);
        assertEquals("ТЦ «Радуга»", text(page(card, R.id.objectInfoViewPager, 1), R.id.txtObjName));
        // The building's map page draws exactly one marker and one polygon.
        ObjectInfoMapFragment map = (ObjectInfoMapFragment) pageFragment(card, R.id.objectInfoViewPager, 2);
        waitFor("map", () -> map.getMap() != null && map.getMap().getMarkers().size() == 1);
        assertEquals(1, map.getMap().getPolygons().size());

        assertEquals("Прибыл", activity.getButton().getText().toString());
        // Pressing the button and confirming only queues the arrival locally; it reaches the
        // server through the tracking service started next.
        activity.getButton().performClick();
        confirmDialog();
        waitFor("arrival queued", () -> rows("SELECT COUNT(*) FROM checkinofflineentity WHERE checked_in = 1") == 1);

        startTracking();
        // Sent means the server holds a manual arrival at building 3 and the queue table is empty;
        // the button then switches to departure.
        waitFor("arrival sent", () -> server.checkins().stream().anyMatch(c -> c.buildingId == 3 && c.arrived && !c.auto)
                && rows("SELECT COUNT(*) FROM checkinofflineentity") == 0);
        waitFor("departure offered", () -> activity.getButton().getText().toString().equals("Убыл"));

        // Close all: a long press selects an active application, the comment closes it on the server.
        View list = page(card, R.id.objectInfoViewPager, 0);
        RecyclerView active = list.findViewById(R.id.recyclerView);
        list.findViewById(R.id.filterBtnActive).performClick();
        // The wait also requires the first row's checkbox to carry a tag before the long press.
        waitFor("active again", () -> count(active) == rows(perStatus + "!= 'close'")
                && row(active, 0).findViewById(R.id.itemCheckBox).getTag() != null);
        // The selected application's id is read from the row's tag before the long press.
        long selected = ((PhotoCounter) row(active, 0).getTag()).building.id;
        row(active, 0).performLongClick();
        assertEquals("Выбрано: 1", text(list, R.id.txtCloseAll));
        list.findViewById(R.id.btnCloseAll).performClick();
        // Idling the main looper lets the close-all dialog show before its input is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("Плановое ТО выполнено");
        confirmDialog();
        // Done when the server has a close time for the selected application and no status change
        // is left queued.
        waitFor("closed on the server", () -> server.application(selected).closed != null
                && rows("SELECT COUNT(*) FROM applicationstatusentity") == 0);
    }

    @Test
    public void applicationCardTicksTheChecklistShowsHistorySendsChatAndPhotoAndCloses() throws Exception {
        grant(Manifest.permission.CAMERA);
        // Camera permission is granted for the photo pick, and an arrival is posted at building 2
        // so the technician is checked in there.
        post("v1/building/arrived", "building_id", "2", "time", String.valueOf(TimeUtils.nowSeconds()), "auto", "false");
        startShell();
        RecyclerView apps = page(openBuilding(2), R.id.objectInfoViewPager, 0).findViewById(R.id.recyclerView);
        tapRow(apps, tag -> ((PhotoCounter) tag).building.id == 3);
        AppInfo card = waitForScreen(AppInfo.class);

        RecyclerView checklist = page(card, R.id.orderInfoViewPager, 0).findViewById(R.id.checklistItems);
        waitFor("checklist", () -> count(checklist) == 2);
        // Tapping both rows ticks them locally; they reach the server only once tracking runs.
        row(checklist, 0).performClick();
        row(checklist, 1).performClick();
        RecyclerView history = page(card, R.id.orderInfoViewPager, 1).findViewById(R.id.recyclerView);
        waitFor("history", () -> count(history) == 2);

        TabAppChat chat = (TabAppChat) pageFragment(card, R.id.orderInfoViewPager, 2);
        ((TextView) chat.getView().findViewById(R.id.inputText)).setText("Подшипник заменён");
        // The end icon sends the text; after that, the start icon becomes visible and opens the
        // picker.
        chat.getView().findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        waitFor("attach offered", () -> chat.getView().findViewById(com.google.android.material.R.id.text_input_start_icon).getVisibility() == View.VISIBLE);
        chat.getView().findViewById(com.google.android.material.R.id.text_input_start_icon).performClick();
        File photo = File.createTempFile("photo", ".jpg");
        // The file holds the JPEG start and end markers around three bytes, and its URI is
        // returned as the result for the activity the start icon opened.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        ShadowActivity shell = shadowOf(activity);
        shell.receiveResult(shell.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        startTracking();
        // Everything queued on the card goes up once tracking runs; the wait ends when the
        // checklist is complete on the server, both messages are there and the message outbox is
        // empty.
        waitFor("checklist, text and photo sent", () -> server.application(3).checklistItems.stream().allMatch(c -> c.completed)
                && server.messages().stream().anyMatch(m -> m.appId == 3 && "Подшипник заменён".equals(m.comment))
                && server.messages().stream().anyMatch(m -> m.appId == 3 && m.type.equals("file"))
                && rows("SELECT COUNT(*) FROM messageofflineentity") == 0);

        // The close checks read the card's live row, which counts the photo once the upload is stored.
        waitFor("comment asked", () -> {
            activity.getButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Until the photo is counted, pressing close shows another dialog, which is dismissed
            // and the press repeated; the comment dialog is recognised by its etComment field.
            if (ShadowDialog.getLatestDialog().findViewById(R.id.etComment) != null) {
                return true;
            }
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etComment)).setText("Готово");
        confirmDialog();
        // Closing sets the server's status to 3 and leaves no status change queued.
        waitFor("closed", () -> server.application(3).statusId == 3 && rows("SELECT COUNT(*) FROM applicationstatusentity") == 0);
    }

    /** Presses the retry (0) or delete (1) word of the chat row showing this text. */
    private static void failAction(RecyclerView chat, String text, int action) {
        // Rows are searched by their text, and the fail line must be visible before its span is
        // used.
        for (int i = 0; i < count(chat); i++) {
            View row = row(chat, i);
            if (text.equals(text(row, R.id.text))) {
                TextView fail = row.findViewById(R.id.failMessage);
                assertEquals(View.VISIBLE, fail.getVisibility());
                ((Spanned) fail.getText()).getSpans(0, fail.length(), ClickableSpan.class)[action].onClick(fail);
                return;
            }
        }
        throw new AssertionError("no message " + text);
    }

    @Test
    public void aChatMessageThatFailedIsRetriedOrDeleted() {
        startShell();
        waitForScreen(AppBuildingsList.class);
        activity.openScreen("AppItemHolderTabInfo", AppInfo.createArgumentsWithTab(3, 2));
        View chat = page(waitForScreen(AppInfo.class), R.id.orderInfoViewPager, 2);
        String online = server.baseUrl();
        // The base URL points at a closed port while the service starts; the messages typed after
        // the real URL is restored are still expected to fail, so the running service keeps the
        // address it started with.
        prefs.edit().putString(TimeUtils.PREF_BASE_URL, "http://127.0.0.1:1/api/").commit();
        startTracking(); // offline: nothing gets through
        prefs.edit().putString(TimeUtils.PREF_BASE_URL, online).commit();
        for (String text : new String[]{"Первое", "Второе"}) {
            ((TextView) chat.findViewById(R.id.inputText)).setText(text);
            chat.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        }
        waitFor("both failed", () -> rows("SELECT COUNT(*) FROM messageofflineentity WHERE last_try IS NOT NULL") == 2);

        service.destroy();
        // A fresh start reads the working address, but failed rows are sent only once the user
        // acts on them.
        startTracking(); // online again; failed messages wait for their retry
        RecyclerView list = chat.findViewById(R.id.dialogList);
        // Retrying the first message and deleting the second: the first must reach the server, and
        // the second must leave the outbox without ever being sent.
        failAction(list, "Первое", 0);
        failAction(list, "Второе", 1);
        waitFor("retried one sent, deleted one gone", () -> rows("SELECT COUNT(*) FROM messageofflineentity") == 0
                && server.messages().stream().anyMatch(m -> "Первое".equals(m.comment)));
        assertTrue(server.messages().stream().noneMatch(m -> "Второе".equals(m.comment)));
    }

    @Test
    public void equipmentScreensPageAndAScannedCodeOpensTheEquipmentCard() {
        grant(Manifest.permission.CAMERA);
        startShell();
        waitForScreen(AppBuildingsList.class);
        drawer(R.id.nav_building_list);
        RecyclerView buildings = waitForScreen(EqBuildingList.class).getView().findViewById(R.id.recyclerView);
        tapRow(buildings, tag -> ((BuildingSummary) tag).id == 1);
        EqBuildingInfo building = waitForScreen(EqBuildingInfo.class);
        RecyclerView equipment = page(building, R.id.viewPager, 0).findViewById(R.id.recyclerView);
        // Page 1 holds two items, and showing its last row asks for the next page at offset 2 with
        // limit 10.
        waitFor("first page, then the next one from its end", () -> count(equipment) == 2 && row(equipment, 1) != null
                && server.requests().contains("GET v1/equipment?building_id=1&limit=10&offset=2"));
        assertEquals("БЦ «Северный»", text(page(building, R.id.viewPager, 1), R.id.txtObjName));
        EquipmentBuildingMapFragment map = (EquipmentBuildingMapFragment) pageFragment(building, R.id.viewPager, 2);
        waitFor("map", () -> map.getMap() != null && map.getMap().getPolygons().size() == 1);

        page(building, R.id.viewPager, 0);
        row(equipment, 0).performClick();
        EquipmentInfoFragment card = waitForScreen(EquipmentInfoFragment.class);
        RecyclerView apps = page(card, R.id.viewPager, 0).findViewById(R.id.recyclerView);
        waitFor("its applications", () -> count(apps) == 1);
        View info = page(card, R.id.viewPager, 1);
        // The card's info tab must name the server's first equipment item.
        waitFor("its info", () -> text(info, R.id.txtName).equals(server.equipment().get(0).name));

        scan("EQ-0003");
        // Scanning while a card shows must open a new equipment card: a different fragment whose
        // view has been created.
        waitFor("scanned equipment", () -> screen() instanceof EquipmentInfoFragment && screen() != card && screen().getView() != null);
        View scanned = page(screen(), R.id.viewPager, 1);
        waitFor("scanned info", () -> text(scanned, R.id.txtName).equals("Пассажирский лифт №1"));
    }

    @Test
    public void trackingPostsPositionsQueuesTheAutomaticDepartureAndRemindsOfArrival() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        post("v1/building/arrived", "building_id", "1", "time", String.valueOf(TimeUtils.nowSeconds() - 7200), "auto", "false");
        startShell();
        waitFor("buildings", () -> rows("SELECT COUNT(*) FROM buildingentity WHERE checked_in = 1") == 1);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("service.action.start", start.getAction());
        // The shell starts the tracking service itself; the test takes that intent, checks its
        // action and builds the service from it.
        service = Robolectric.buildService(TrackingService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // Away from the checked-in building since more than an hour: the next fix queues the automatic departure.
        LinkIds away = new LinkIds();
        away.localId = 1L;
        away.buildingId = TECH;
        away.userId = TimeUtils.nowSeconds() - 3700;
        db(() -> { database.buildingDao().insertBuildingLink(away); return null; });
        // The first fix away after more than an hour sends an automatic departure for building 1
        // and clears its checked-in flag.
        locate(55.745, 37.505);
        waitFor("automatic departure sent", () -> server.checkins().stream().anyMatch(c -> c.buildingId == 1 && !c.arrived && c.auto)
                && rows("SELECT COUNT(*) FROM buildingentity WHERE checked_in = 1") == 0);

        locate(55.77, 37.62); // at a building not checked in
        waitFor("arrival reminder", () -> shadowOf(notifications).getNotification(234) != null);
        // Notification 234 is reused; here it carries the arrival reminder's title.
        assertEquals("Вы прибыли на объект", shadowOf(notifications).getNotification(234).extras.getString(Notification.EXTRA_TITLE));
        // Two positions reached the server, one per fix given.
        waitFor("positions", () -> server.positions().size() == 2);
    }
}
