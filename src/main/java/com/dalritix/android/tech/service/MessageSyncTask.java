/*
 * Uploads queued offline messages, either text comments or files, to the server and moves each
 * accepted one into the local message store. Each run() walks every stored summary once and skips
 * entries whose last attempt was under 30 minutes ago. A failed attempt records the current time
 * through setLinkedId, which is what that wait is measured against. Text goes through sendText;
 * files are read through the ContentResolver and sent as a multipart JPEG through sendFile.
 */
package com.dalritix.android.tech.service;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.data.response.SingleItemResponse;
import com.dalritix.android.mng.activity.MngActivity;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.dao.ReportDao;
import com.dalritix.android.tech.db.entity.Message;
import com.dalritix.android.tech.db.entity.OfflineMessage;

import com.dalritix.android.base.utils.TimeUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

public class MessageSyncTask implements Runnable {

    private final Context context;
    private final ContentResolver contentResolver;
    private final MngActivity.ApplicationApi messageApi;
    /**
     * Obtained from database.checklistDao(); every read and write of queued and sent messages in
     * this task goes through it.
     */
    private final ReportDao messageDao;

    public MessageSyncTask(HpDatabase database,
                           MngActivity.ApplicationApi applicationApi,
                           Context context) {
        this.context = context;
        this.messageApi = applicationApi;
        // Kept so run() can read the bytes behind each queued file URI.
        this.contentResolver = context.getContentResolver();
        this.messageDao = database.checklistDao();
    }

    /**
     * Calls execute() synchronously, so run() blocks on the network for every eligible entry and
     * has to run off the Android main thread.
     */
    @Override
    public void run() {
        SingleItemResponse response;
        Message responseMessage;
        Response<SingleItemResponse> result;

        List<OfflineMessage> summaries = messageDao.getAllSummaries();

        for (final OfflineMessage summary : summaries) {
            Long localId = summary.localId;
            // localId is read as seconds of the last attempt, and null means never tried. Example:
            // stamped at 1000, an entry is skipped at 2500 (1500 < 1800) and retried from 2800
            // onward (1800 >= 1800).
            boolean notSent =
                    localId == null || TimeUtils.currentTimeSeconds() - localId >= 30 * 60;

            if (!notSent)
                continue;

            // Reset each pass so a body left from the previous entry is never taken as this
            // entry's answer.
            response = null;

            if (summary.type.equals("comment")) {
                result = null;

                try {
                    result = messageApi.sendText(summary.appId,
                            summary.comment,
                            summary.timestamp).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (result != null)
                    response = result.body();

                // A null body covers both a thrown IOException and a non-success HTTP reply, since
                // Retrofit's body() is null for the latter.
                if (response == null || !response.isOk()) {
                    messageDao.setLinkedId(summary.id, TimeUtils.currentTimeSeconds());
                } else {
                    responseMessage = response.getItem();
                    // The server's item gets the app id of the queued entry before it is stored.
                    responseMessage.appId = summary.appId;

                    messageDao.insertItemFor(summary.id, responseMessage);
                }
            } else if (summary.type.equals("file")) {
                // If the file cannot be read, nothing is uploaded and the try is stamped as failed.
                byte[] fileData = new byte[0];
                try {
                    fileData = AppHelper.readBytes(contentResolver, Uri.parse(summary.fileUrl));
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    messageDao.setLinkedId(summary.id, TimeUtils.currentTimeSeconds());
                    continue;
                }

                // Every file is labelled image/jpeg and given a random UUID name ending in .jpg,
                // whatever its real content.
                RequestBody body =
                        RequestBody.create(MediaType.parse("image/jpeg"), fileData);
                MultipartBody.Part file =
                        MultipartBody.Part.createFormData("file", UUID.randomUUID().toString() + ".jpg", body);

                MultipartBody.Part appId =
                        MultipartBody.Part.createFormData("app_id", String.valueOf(summary.appId));

                MultipartBody.Part timestamp =
                        MultipartBody.Part.createFormData("timestamp", String.valueOf(summary.timestamp));

                result = null;
                try {
                    result = messageApi.sendFile(appId, file, timestamp).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (result != null)
                    response = result.body();

                // With no body, from a network error or an HTTP error, nothing is stamped, so the
                // entry is tried again on the next run without the 30-minute wait.
                if (response != null) {
                    if (response.isOk()) {
                        // The queued summary is removed before the server's copy is inserted.
                        messageDao.deleteSummary(summary);

                        responseMessage = response.getItem();
                        responseMessage.appId = summary.appId;
                        messageDao.insertItem(responseMessage);
                    } else {
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT)
                                .show();

                        messageDao.setLinkedId(summary.id, TimeUtils.currentTimeSeconds());
                    }
                }
            }
        }
    }
}
