/*
 * run() makes four passes over Room queues, using DAOs taken from HpDatabase, and writes each
 * outcome back. Each pass calls the ServiceApi synchronously through execute(), and every pass
 * judges the reply the same way: a null body or !isOk() is a failure. isDue is the shared gate
 * that spaces retries, and it reads a last-try time kept in a reused column of each entity. Every
 * request blocks, so run() belongs on a background thread.
 */
package com.dalritix.android.tech.service;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.data.response.CodeResponse;
import com.dalritix.android.data.response.HistoryListResponse;
import com.dalritix.android.data.response.SingleItemResponse;
import com.dalritix.android.data.response.StatusResponse;
import com.dalritix.android.model.BaseResponse;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.dao.BuildingDao;
import com.dalritix.android.tech.db.dao.MainDao;
import com.dalritix.android.tech.db.dao.ReportDao;
import com.dalritix.android.tech.db.entity.BuildingCheckIn;
import com.dalritix.android.tech.db.entity.ChecklistItem;
import com.dalritix.android.tech.db.entity.Message;
import com.dalritix.android.tech.db.entity.OfflineMessage;
import com.dalritix.android.tech.db.entity.ResourceRef;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

/**
 * Uploads the technician's offline queue, one blocking request at a time, on the calling thread:
 * check-ins, checklist ticks, chat messages and closing statuses, in that order (an application is
 * closed only after what it needs has been sent). A row the server accepts leaves the queue; a
 * failed one gets its last try stamped and waits 30 minutes, as in MessageSyncTask. Rows of other
 * users than userId are left for their own session.
 */
public class SyncTask implements Runnable {

    private final Context context;
    private final ContentResolver contentResolver;
    private final TrackingService.ServiceApi serviceApi;
    private final HpDatabase database;
    private final BuildingDao buildingDao;
    private final MainDao applicationDao;
    private final ReportDao messageDao;
    private final long userId;

    public SyncTask(HpDatabase database,
                    TrackingService.ServiceApi serviceApi,
                    Context context,
                    long userId) {
        this.context = context;
        this.serviceApi = serviceApi;
        // The resolver is kept so queued file attachments can be read back by their content URI.
        this.contentResolver = context.getContentResolver();
        this.database = database;
        this.buildingDao = database.buildingDao();
        // Both DAO fields are named for their use in this class: applicationDao comes from
        // checkinDao() and messageDao from checklistDao().
        this.applicationDao = database.checkinDao();
        this.messageDao = database.checklistDao();
        this.userId = userId;
    }

    @Override
    public void run() {
        // Each pass runs through its whole queue even while the server is down, so a run with no
        // network stamps every due row once.
        syncCheckIns();
        syncChecklistItems();
        syncMessages();
        syncStatuses();
    }

    /**
     * A row is due when it was never tried or its last failed try is 30 minutes old.
     */
    private static boolean isDue(Long lastTry) {
        // Times are in seconds: a row last tried at 1000 is skipped until the clock reads 2800,
        // and a null stamp means the row was never tried, so it is due at once.
        return lastTry == null || TimeUtils.currentTimeSeconds() - lastTry >= 30 * 60;
    }

    private static <T> T execute(retrofit2.Call<T> call) {
        try {
            // Only an IOException is caught here; for a non-2xx reply Retrofit gives a null body,
            // so callers see both cases as null.
            Response<T> result = call.execute();
            return result.body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Queued arrivals and departures (localId holds the last try, synced the automatic flag).
     */
    private void syncCheckIns() {
        // Every queued check-in is loaded, and the user and retry filtering happens in the loop
        // below rather than in the query.
        List<BuildingCheckIn> checkIns = buildingDao.getAllSyncEntities();

        for (final BuildingCheckIn checkIn : checkIns) {
            // checkIn.userId is a Long that gets unboxed for the comparison, so the null test has
            // to come first to avoid a NullPointerException on rows without a user.
            if (checkIn.userId == null || checkIn.userId != userId || !isDue(checkIn.localId))
                continue;

            // A null flag counts as false, so the request always carries a definite auto value.
            boolean auto = checkIn.synced != null && checkIn.synced;
            // arrived set to true sends an arrival, and false or null sends a departure; both
            // carry the row's own timestamp rather than the time of the sync.
            CodeResponse response = execute(checkIn.arrived != null && checkIn.arrived
                    ? serviceApi.markBuildingArrived(checkIn.buildingId, checkIn.timestamp, auto)
                    : serviceApi.markBuildingDeparted(checkIn.buildingId, checkIn.timestamp, auto));

            if (response == null || !response.isOk()) {
                // Only the last-try stamp changes, so the row stays in the queue until isDue
                // releases it 30 minutes later.
                buildingDao.setCheckInLastTry(checkIn.id, TimeUtils.currentTimeSeconds());
            } else {
                buildingDao.updateBuilding(checkIn);
            }
        }
    }

    /**
     * Ticked checklist items (pending is the dirty flag, localId the last try).
     */
    private void syncChecklistItems() {
        // Unlike the other passes, this one makes no user check, so every dirty item is sent.
        List<ChecklistItem> items = applicationDao.getDirtyChecklistItems();

        for (final ChecklistItem item : items) {
            if (!isDue(item.localId))
                continue;

            BaseResponse response = execute(serviceApi.setChecklistItemCompleted(item.id, item.completed));

            if (response == null || !response.isOk()) {
                // On failure the dirty flag stays true and the time of this try is stamped.
                applicationDao.updateChecklistItem(item.id, item.completed, true, TimeUtils.currentTimeSeconds());
            } else {
                // On success both the flag and the stamp are cleared, so a later tick of the same
                // item is due at once.
                applicationDao.updateChecklistItem(item.id, item.completed, false, null);
            }
        }
    }

    /**
     * Closing statuses (ownerId is the user, buildingId the application, label the comment and
     * updatedAt the last try). After a close the application's history is read again.
     */
    private void syncStatuses() {
        List<ResourceRef> statuses = applicationDao.getPendingStatuses();

        for (final ResourceRef status : statuses) {
            if (status.ownerId == null || status.ownerId != userId || !isDue(status.updatedAt))
                continue;

            StatusResponse response = execute(serviceApi.closeApplication(status.buildingId, status.label));

            if (response == null || !response.isOk()) {
                // The new stamp reaches the database by inserting the changed row again.
                status.updatedAt = TimeUtils.currentTimeSeconds();
                applicationDao.insert(status);
            } else {
                // The row is deleted before the history is read, so a failing history read can
                // never cause the close to be sent a second time.
                applicationDao.deleteStatus(status);

                try {
                    // blockingGet waits on this thread and reports failures as RuntimeException;
                    // catching it means one bad history read cannot end the pass for the remaining
                    // statuses.
                    HistoryListResponse history = serviceApi.getApplicationHistory(status.buildingId).blockingGet();
                    // Only an ok reply is stored; otherwise the history rows already in the
                    // database are left as they are.
                    if (history.isOk())
                        database.historyDao().insertAll(history.getHistory());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Queued chat texts and files of this user (localId holds the last try). A sent message
     * replaces its queued row.
     */
    private void syncMessages() {
        List<OfflineMessage> summaries = messageDao.getAllSummaries();

        for (final OfflineMessage summary : summaries) {
            if (summary.authorId == null || summary.authorId != userId || !isDue(summary.localId))
                continue;

            SingleItemResponse response = null;

            // type picks the request; a row whose type is neither comment nor file is skipped
            // without a stamp, so it is looked at again on every run.
            if (summary.type.equals("comment")) {
                // The text is sent with the row's own timestamp, as check-ins are.
                response = execute(serviceApi.sendText(summary.appId, summary.comment, summary.timestamp));
            } else if (summary.type.equals("file")) {
                byte[] fileData = new byte[0];
                try {
                    fileData = AppHelper.readBytes(contentResolver, Uri.parse(summary.fileUrl));
                } catch (IOException | NullPointerException e) {
                    // An unreadable file is not sent empty: the try is stamped as failed.
                    e.printStackTrace();
                    messageDao.setLinkedId(summary.id, TimeUtils.currentTimeSeconds());
                    continue;
                }

                // The bytes go out as image/jpeg under a freshly generated random UUID file name,
                // one per upload.
                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), fileData);
                MultipartBody.Part file =
                        MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", body);
                // app_id and timestamp travel as plain form parts next to the file part.
                MultipartBody.Part appId =
                        MultipartBody.Part.createFormData("app_id", String.valueOf(summary.appId));
                MultipartBody.Part timestamp =
                        MultipartBody.Part.createFormData("timestamp", String.valueOf(summary.timestamp));

                response = execute(serviceApi.sendFile(appId, file, timestamp));

                // A reply that arrived but was refused also shows its message to the user; a null
                // reply shows nothing.
                if (response != null && !response.isOk())
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                continue;
            }

            if (response == null || !response.isOk()) {
                // setLinkedId gets the current time here, the same stamp the unreadable-file
                // branch writes.
                messageDao.setLinkedId(summary.id, TimeUtils.currentTimeSeconds());
            } else {
                // The reply's item is given the queued row's appId before insertItemFor stores it
                // against summary.id.
                Message message = response.getItem();
                message.appId = summary.appId;
                messageDao.insertItemFor(summary.id, message);
            }
        }
    }
}
