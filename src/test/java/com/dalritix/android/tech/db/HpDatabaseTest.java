/*
 * Tests HpDatabase's DAOs against a real Room database under Robolectric, with each test starting
 * from cleared tables. Writes and plain reads go through io, which runs them on a worker thread
 * and rethrows any failure on the test thread. LiveData reads go through await, which observes the
 * data and idles the main looper until the first value arrives. The io step must finish before
 * await is called, because await returns only that first value. The builders at the bottom make
 * entities owned by USER, so the per-user queries find them.
 */
package com.dalritix.android.tech.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.dalritix.android.tech.db.dao.HistoryDaoImpl;
import com.dalritix.android.tech.db.dao.PriorityDaoImpl;
import com.dalritix.android.tech.db.dao.StatusDaoImpl;
import com.dalritix.android.tech.db.entity.Building;
import com.dalritix.android.tech.db.entity.BuildingCheckIn;
import com.dalritix.android.tech.db.entity.ChecklistItem;
import com.dalritix.android.tech.db.entity.FilterEntity;
import com.dalritix.android.tech.db.entity.Issue;
import com.dalritix.android.tech.db.entity.Message;
import com.dalritix.android.tech.db.entity.OfflineMessage;
import com.dalritix.android.tech.db.entity.StatusInfo;
import com.dalritix.android.tech.db.entity.WorkKind;
import com.dalritix.android.tech.db.entity.WorkOrder;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.tech.db.view.BuildingView;
import com.dalritix.android.tech.db.view.LocalRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The database through its real DAOs, opened by HpDatabase.getInstance as HpApplication opens it.
 * Room refuses queries on the main thread (the test thread here), so writes and plain reads run
 * on a worker; LiveData is observed and the main looper idled until it delivers.
 */
@RunWith(RobolectricTestRunner.class)
public class HpDatabaseTest {
    /**
     * Used as localId, userId or authorId on every built entity and passed to every per-user
     * query.
     */
    private static final long USER = 7L;

    private HpDatabase db;

    @Before
    public void open() throws Exception {
        db = HpDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Clearing is itself a query, so it also goes through io.
        io(() -> db.clearAllTables());
    }

    @Test
    public void buildingsReadBackAsViewsWithPriorityInOrderAndByDueTime() throws Exception {
        io(() -> {
            ((PriorityDaoImpl) db.priorityDao()).insertPriorities(Collections.singletonList(priority(3L, "Срочно", "#FF0000")));
            // Building 11 has order 1, priority 3 and due time 500; building 12 has order 0, no
            // priority and due time 100.
            db.buildingDao().replaceAll(USER, Arrays.asList(building(11L, 1L, 3L, 500L), building(12L, 0L, null, 100L)));
        });
        List<BuildingView> all = await(db.buildingDao().getAll(USER));
        // Building 12 comes first: its order 0 and due time 100 are both lower than building 11's
        // 1 and 500.
        assertEquals(Arrays.asList(12L, 11L), Arrays.asList(all.get(0).id, all.get(1).id));
        // The view carries the priority's name in statusText and its colour in searchText.
        assertEquals("Срочно", all.get(1).statusText);
        assertEquals("#FF0000", all.get(1).searchText);
        // With no priorityId, building 12 gets no priority text.
        assertNull(all.get(0).statusText);
        // The polygon round-trips all three points; the third was built with latitude 55.75.
        assertEquals(3, all.get(1).areaPolygon.size());
        assertEquals(55.75, all.get(1).areaPolygon.get(2).getLatitude(), 1e-6);

        // A refresh replaces the user's whole set; due filter is strictly before the limit.
        io(() -> db.buildingDao().replaceAll(USER, Collections.singletonList(building(13L, 0L, null, 300L))));
        assertEquals(1, await(db.buildingDao().getAll(USER)).size());
        // Due time 300 is not before limit 300, so nothing is due; limit 301 returns building 13.
        assertEquals(0, await(db.buildingDao().getDueBy(300L, USER)).size());
        assertEquals(1, await(db.buildingDao().getDueBy(301L, USER)).size());
    }

    @Test
    public void newerQueuedCheckInOverlaysTheBuildingUntilSynced() throws Exception {
        Building stored = building(11L, 0L, null, 100L);
        stored.checkedIn = false;
        // The building already records "not checked in" at time 1000.
        stored.checkedInTimestamp = 1000L;
        io(() -> {
            db.buildingDao().insert(stored);
            // This queued check-in at 900 is older than the stored state, so the view still shows
            // the building as not checked in.
            db.buildingDao().insertCheckIn(checkIn(11L, true, 900L));
        });
        assertFalse(await(db.buildingDao().loadBuilding(11L, USER)).checkedIn);

        // A check-in at 1500 is newer than 1000, so it overrides the stored state in the view.
        io(() -> db.buildingDao().insertCheckIn(checkIn(11L, true, 1500L)));
        BuildingView view = await(db.buildingDao().loadBuilding(11L, USER));
        assertTrue(view.checkedIn);
        assertEquals(Long.valueOf(1500L), view.checkedInTimestamp);

        // The sync writes the state onto the building and empties the queue.
        AtomicReference<List<BuildingCheckIn>> queue = new AtomicReference<>();
        io(() -> {
            // Does what the sync does: each queued check-in is written onto its building;
            // afterwards the queue reads back empty.
            for (BuildingCheckIn queued : db.buildingDao().getAllSyncEntities()) {
                db.buildingDao().updateBuilding(queued);
            }
            queue.set(db.buildingDao().getAllSyncEntities());
        });
        assertTrue(queue.get().isEmpty());
        // After the sync the view shows the same state, now taken from the building row itself.
        view = await(db.buildingDao().loadBuilding(11L, USER));
        assertTrue(view.checkedIn);
        assertEquals(Long.valueOf(1500L), view.checkedInTimestamp);
    }

    @Test
    public void photoCountOfAnOrderWithoutTheChecklistFlagFollowsItsOwnFlag() throws Exception {
        // The order's JSON had no use_checklist, so the flag is stored and read back as null.
        WorkOrder order = order(101L, 1L, 1L);
        // Null stands for the missing flag; with photos required, countPhotos then gives 1.
        order.useChecklist = null;
        order.photoCaptureRequired = true;
        io(() -> db.checkinDao().replaceForBuilding(null, USER, Collections.singletonList(order),
                Collections.singletonList(item(1L, 101L))));
        assertEquals(1L, await(db.checkinDao().getApplication(101L, USER)).countPhotos());
    }

    @Test
    public void applicationsAndChecklistsAreReplacedPerBuilding() throws Exception {
        io(() -> {
            ((StatusDaoImpl) db.statusDao()).insertStatuses(Arrays.asList(status(1L, "В работе", "open"), status(5L, "Закрыта", "close")));
            // A null building id stores every order and item given: orders 101, 102 and 201, and
            // items 1 and 2.
            db.checkinDao().replaceForBuilding(null, USER,
                    Arrays.asList(order(101L, 1L, 1L), order(102L, 1L, 5L), order(201L, 2L, 1L)),
                    Arrays.asList(item(1L, 101L), item(2L, 201L)));
            // Building 1's orders 101 and 102 and item 1 are replaced by order 103 and item 3;
            // order 201 and item 2 of building 2 stay.
            db.checkinDao().replaceForBuilding(1L, USER,
                    Collections.singletonList(order(103L, 1L, 1L)), Collections.singletonList(item(3L, 103L)));
            // Marks item 3 as completed; the same change makes it dirty.
            db.checkinDao().updateChecklistItem(3L, true, true, null);
        });
        List<PhotoCounter> active = await(db.checkinDao().getActiveApplications(1L, USER));
        assertEquals(1, active.size());
        // The order itself sits in the field named building.
        assertEquals(Long.valueOf(103L), active.get(0).building.id);
        assertEquals("В работе", active.get(0).building.statusName);
        assertEquals(1, active.get(0).checklistItems.size());
        assertTrue(active.get(0).checklistItems.get(0).completed);
        // Order 102, the only closed one, was removed by the second replace.
        assertEquals(0, await(db.checkinDao().getClosedApplications(1L, USER)).size());

        PhotoCounter other = await(db.checkinDao().getApplication(201L, USER));
        assertEquals(Long.valueOf(2L), other.checklistItems.get(0).id);
        AtomicReference<List<ChecklistItem>> dirty = new AtomicReference<>();
        io(() -> dirty.set(db.checkinDao().getDirtyChecklistItems()));
        // Only item 3 was changed locally, so it is the first dirty item.
        assertEquals(Long.valueOf(3L), dirty.get().get(0).id);
    }

    @Test
    public void chatShowsSentAndQueuedMessagesOfItsApplicationInTimeOrder() throws Exception {
        AtomicReference<Long> queueId = new AtomicReference<>();
        io(() -> {
            // Message 1 belongs to application 9 and message 2 to application 8, so the chat of 9
            // sees only message 1.
            db.checklistDao().insertItemsFor(9L, Arrays.asList(message(1L, 9L, 100L), message(2L, 8L, 50L)));
            db.checklistDao().insert(offline(9L, 200L));
            // The queue holds only the one offline row, so index 0 is its id.
            queueId.set(db.checklistDao().getAllSummaries().get(0).id);
            // The linked id later shows as the queued row's remoteId.
            db.checklistDao().setLinkedId(queueId.get(), 4000L);
        });
        List<LocalRecord> chat = await(db.checklistDao().getMessagesLive(9L));
        // Two entries: message 1 at time 100, then the queued row at 200; message 2 belongs to
        // another application.
        assertEquals(2, chat.size());
        assertEquals("sent", chat.get(0).value);
        // In the chat rows serverTimestamp is null for a sent message and holds the queue id for a
        // queued one.
        assertNull(chat.get(0).serverTimestamp);
        assertEquals("queued", chat.get(1).value);
        assertEquals(queueId.get(), chat.get(1).serverTimestamp);
        assertEquals(Long.valueOf(4000L), chat.get(1).remoteId);

        // Sent: the queue row becomes a received message.
        io(() -> db.checklistDao().insertItemFor(queueId.get(), message(3L, 9L, 200L)));
        chat = await(db.checklistDao().getMessagesLive(9L));
        assertEquals(2, chat.size());
        assertNull(chat.get(1).serverTimestamp);
    }

    @Test
    public void filtersAreSavedReplacedAndDeletedByKey() throws Exception {
        AtomicReference<List<FilterEntity>> rows = new AtomicReference<>();
        io(() -> {
            db.filterDao().insert(new FilterEntity("filter_status", "1", "Новая"));
            db.filterDao().insert(new FilterEntity("filter_sort", "created", "created"));
            // Same key as the first filter, so this row replaces it; after the delete of
            // "filter_sort" only this row is left.
            db.filterDao().insert(new FilterEntity("filter_status", "2", "В работе"));
            db.filterDao().delete("filter_sort");
            rows.set(db.filterDao().getAll());
        });
        assertEquals(1, rows.get().size());
        assertEquals("2", rows.get().get(0).value);
        assertEquals("В работе", await(db.filterDao().getAllLive()).get(0).name);
    }

    @Test
    public void historyIsStoredPerApplication() throws Exception {
        // Issues 1 and 3 belong to application 9 and issue 2 to application 8.
        io(() -> ((HistoryDaoImpl) db.historyDao()).insertAll(Arrays.asList(issue(1L, 9L), issue(2L, 8L), issue(3L, 9L))));
        List<Issue> history = await(db.historyDao().getByApplicationIdLive(9L));
        assertEquals(Arrays.asList(1L, 3L), Arrays.asList(history.get(0).id, history.get(1).id));
    }

    private static Building building(long id, long order, Long priorityId, long dueTime) {
        Building building = new Building();
        building.localId = USER;
        building.id = id;
        building.name = "Объект " + id;
        building.priorityId = priorityId;
        building.localTimestamp = order;
        building.dueTime = dueTime;
        // Three points, so the polygon assertions can check the size and the third latitude.
        building.areaPolygon = Arrays.asList(new com.dalritix.android.base.utils.GeoPoint(55.7512, 37.6184),
                new com.dalritix.android.base.utils.GeoPoint(55.7520, 37.6201), new com.dalritix.android.base.utils.GeoPoint(55.75, 37.61));
        return building;
    }

    private static BuildingCheckIn checkIn(long buildingId, boolean arrived, long time) {
        BuildingCheckIn checkIn = new BuildingCheckIn();
        checkIn.buildingId = buildingId;
        checkIn.userId = USER;
        checkIn.arrived = arrived;
        checkIn.timestamp = time;
        checkIn.synced = false;
        return checkIn;
    }

    private static WorkKind priority(long id, String name, String color) {
        WorkKind priority = new WorkKind();
        priority.id = id;
        priority.name = name;
        priority.color = color;
        return priority;
    }

    private static StatusInfo status(long key, String name, String type) {
        StatusInfo status = new StatusInfo();
        status.statusKey = key;
        status.statusName = name;
        status.type = type;
        return status;
    }

    private static WorkOrder order(long id, long buildingId, long status) {
        WorkOrder order = new WorkOrder();
        order.localId = USER;
        order.id = id;
        order.buildingId = buildingId;
        order.status = status;
        order.useChecklist = true;
        // The order value equals the id, so orders sort in id order.
        order.localTimestamp = id;
        return order;
    }

    private static ChecklistItem item(long id, long appId) {
        ChecklistItem item = new ChecklistItem();
        item.id = id;
        item.appId = appId;
        item.title = "Задача " + id;
        return item;
    }

    private static Message message(long id, long appId, long time) {
        Message message = new Message();
        message.id = id;
        message.type = "comment";
        message.comment = "sent";
        message.appId = appId;
        message.timestamp = time;
        return message;
    }

    private static OfflineMessage offline(long appId, long time) {
        OfflineMessage message = new OfflineMessage();
        message.type = "comment";
        message.comment = "queued";
        message.appId = appId;
        message.authorId = USER;
        message.timestamp = time;
        message.synced = false;
        return message;
    }

    private static Issue issue(long id, long appId) {
        Issue issue = new Issue();
        issue.id = id;
        issue.appId = appId;
        issue.description = "Статус изменён";
        return issue;
    }

    /**
     * Runs database work off the main thread and waits for it (up to 10 s).
     */
    private static void io(ThrowingRunnable work) throws Exception {
        // A failure on the worker is kept here and rethrown as an AssertionError on the test
        // thread.
        AtomicReference<Throwable> error = new AtomicReference<>();
        // A fresh single-thread executor per call; shutdown followed by awaitTermination waits for
        // its one task.
        java.util.concurrent.ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                error.set(t);
            }
        });
        executor.shutdown();
        // Gives up after 10 s so a hung query fails the test rather than blocking it.
        if (!executor.awaitTermination(10, TimeUnit.SECONDS)) {
            fail("database work did not finish");
        }
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
    }

    /**
     * The first value the LiveData delivers, waiting up to 10 s.
     */
    private static <T> T await(LiveData<T> live) throws InterruptedException {
        AtomicBoolean delivered = new AtomicBoolean();
        AtomicReference<T> value = new AtomicReference<>();
        Observer<T> observer = v -> {
            value.set(v);
            delivered.set(true);
        };
        // observeForever needs no lifecycle owner, so the observer must be removed afterwards.
        live.observeForever(observer);
        long end = System.currentTimeMillis() + 10_000;
        // Idling the main looper lets Room's LiveData post its value; the 10 ms sleep gives the
        // worker query time to finish.
        while (!delivered.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        live.removeObserver(observer);
        if (!delivered.get()) {
            fail("no value delivered");
        }
        // The value may be null if the LiveData delivered null.
        return value.get();
    }

    /**
     * Lets the io lambdas call DAO methods that throw checked exceptions.
     */
    private interface ThrowingRunnable {
        void run() throws Exception;
    }
}
