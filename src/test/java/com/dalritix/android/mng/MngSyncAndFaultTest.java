/*
 * Checks the manager shell's background upload of queued chat messages, plus a few behaviours of
 * the application card. Messages are queued by inserting OfflineMessage rows through checklistDao.
 * The shell picks these rows up by itself, sends them and removes them from the outbox. The tests
 * compare the server's recorded messages for application 2 before and after. The other tests open
 * a card from a notification intent and call an application's author through the permission flow.
 */
package com.dalritix.android.mng;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.TimeUtils;
import com.dalritix.android.mng.activity.MngActivity;
import com.dalritix.android.mng.application.fragment.AppItemHolder;
import com.dalritix.android.mng.application.fragment.AppList;
import com.dalritix.android.tech.db.HpDatabase;
import com.dalritix.android.tech.db.entity.OfflineMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** M9 the chat outbox uploaded by the shell, and faults found on the manager's paths. */
@RunWith(RobolectricTestRunner.class)
public class MngSyncAndFaultTest extends MngTestSupport {

    /**
     * Builds an outbox row for application 2, stamped with the current time; comment and fileUrl
     * may be null, so the same helper makes both text and file messages.
     */
    private static OfflineMessage queued(String type, String comment, String fileUrl) {
        OfflineMessage message = new OfflineMessage();
        message.type = type;
        message.comment = comment;
        message.fileUrl = fileUrl;
        message.appId = 2L;
        message.timestamp = TimeUtils.currentTimeSeconds();
        return message;
    }

    /**
     * Counts only messages of one type for application 2, so a test can compare with the count it
     * took before queuing, whatever the server already held.
     */
    private long sentToApp2(String type) {
        return server.messages().stream().filter(m -> m.appId == 2 && type.equals(m.type)).count();
    }

    @Test
    public void queuedTextMessageIsUploadedAndLeavesTheOutbox() {
        startShell();
        waitForScreen(AppList.class);
        // Taken once the list shows, so messages the server held before the test are not counted
        // as the upload.
        long before = sentToApp2("comment");
        HpDatabase database = HpDatabase.getInstance(activity);
        // The insert is the only trigger: nothing in the test calls the upload, and the shell's
        // loop has to find the row on its own.
        db(() -> { database.checklistDao().insertSummary(queued("comment", "Когда будет мастер?", null)); return null; });

        waitFor("uploaded", () -> server.messages().stream().anyMatch(m -> "Когда будет мастер?".equals(m.comment)));
        // Both conditions are needed: the server has the text and the row has left the outbox,
        // since a message that is sent but kept would go up again.
        waitFor("outbox empty", () -> db(() -> database.checklistDao().getAllSummaries()).isEmpty());
        assertEquals(before + 1, sentToApp2("comment"));
    }

    @Test
    public void queuedFileMessageIsUploadedOnce() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The file holds a few bytes starting with the JPEG start marker, and sits in the cache
        // directory so that a file URI can point to it.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        startShell();
        waitForScreen(AppList.class);
        long before = sentToApp2("file");
        HpDatabase database = HpDatabase.getInstance(activity);
        db(() -> { database.checklistDao().insertSummary(queued("file", null, Uri.fromFile(photo).toString())); return null; });

        waitFor("uploaded", () -> sentToApp2("file") == before + 1);
        // The loop runs every second; a sent file must not stay queued and go up again.
        long end = System.currentTimeMillis() + 3000;
        waitFor("three more runs", () -> System.currentTimeMillis() > end);
        // Still exactly one more file after three seconds means the sent row was removed, not
        // resent, and the outbox table is empty.
        assertEquals(before + 1, sentToApp2("file"));
        assertEquals(0, db(() -> database.checklistDao().getAllSummaries()).size());
    }

    @Test
    public void cardOpenedFromANotificationShowsThatApplication() {
        // A push opens application 3, which is not among the loaded ones; searching "3" also finds
        // applications 4, 12, 13 (by id, address or text), and the server lists 4 first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MngActivity.class)
                .setAction("action.application.view").putExtra("extra.application.id", 3L);
        // Started with the view action and an application id, the shell opens that card directly
        // instead of the list.
        startShell(intent);
        AppItemHolder card = waitForScreen(AppItemHolder.class);
        View info = card.getView();
        waitFor("info", () -> info.findViewById(R.id.txtDescription) != null
                && !text(info, R.id.txtDescription).isEmpty());
        // A fixed prefix line that the description may carry is removed before comparing.
        assertEquals("Шумит насос холодной воды", text(info, R.id.txtDescription).replace("см. Фото\n", ""));
        // Its menu follows the application: "accept" only for status 2, and this one is in work.
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu is built only after the card's data arrives, so the item is awaited
        // before its enabled state is read.
        waitFor("menu", () -> toolbar.getMenu().findItem(R.id.mng_option_accept) != null);
        assertEquals(false, toolbar.getMenu().findItem(R.id.mng_option_accept).isEnabled());
    }

    @Test
    public void callingTheAuthorAsksForThePermissionThenCalls() {
        startShell();
        waitForScreen(AppList.class);
        // Opens the card for application 2 by the screen name and arguments that openScreen takes,
        // without going through the list.
        activity.openScreen("AppItemHolder", AppItemHolder.createArguments(2L));
        View info = waitForScreen(AppItemHolder.class).getView();
        waitFor("author", () -> info.findViewById(R.id.txtAuthor) != null && text(info, R.id.txtAuthor).contains("+7"));
        android.widget.TextView author = info.findViewById(R.id.txtAuthor);
        android.text.Spanned text = (android.text.Spanned) author.getText();
        // The author's phone number is a clickable span; calling its onClick does what a tap on
        // the number does.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(author);

        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Robolectric records the permission dialog as a started activity; taking it off the queue
        // leaves the call as the next started activity.
        shadow.getNextStartedActivity(); // the permission dialog
        shadow.grantPermissions(android.Manifest.permission.CALL_PHONE);
        // The grant reaches the activity with the request code it asked with, as the system would
        // deliver it after the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});

        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call == null ? null : call.getAction());
        // A second started activity would mean the call was made twice.
        assertEquals(null, shadow.getNextStartedActivity()); // one call, not two
    }
}
