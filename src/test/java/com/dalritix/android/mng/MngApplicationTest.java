/*
 * Checks the manager's application screens inside MngActivity against the stub server. The tests
 * cover creating an application with building, priority, work type and photos, editing one, and
 * changing one from its card through toolbar items and confirm dialogs. Each test starts the shell
 * and reaches a screen by menu, drawer or openScreen. It then waits for the expected fragment, and
 * afterwards for both the server record and the shown text to change. The last two tests cover
 * cards whose info tab is built late: one opened at the chat tab, and one rebuilt after
 * recreation.
 */
package com.dalritix.android.mng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.mng.activity.MngActivity;
import com.dalritix.android.mng.application.fragment.AppCreate;
import com.dalritix.android.mng.application.fragment.AppEdit;
import com.dalritix.android.mng.application.fragment.AppItemHolder;
import com.dalritix.android.mng.application.fragment.AppList;
import com.dalritix.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** M4 create, M5 edit, M6 the application card and its actions. */
@RunWith(RobolectricTestRunner.class)
public class MngApplicationTest extends MngTestSupport {

    private AppItemHolder openCard(long appId) {
        startShell();
        waitForScreen(AppList.class);
        RecyclerView list = screen().getView().findViewById(R.id.recyclerView);
        // Ten rows mark that the shell's first list has loaded before another screen is opened
        // over it.
        waitFor("list", () -> count(list) == 10);
        // Opens the card directly by id rather than by tapping a row.
        activity.openScreen("AppItemHolder", AppItemHolder.createArguments(appId));
        AppItemHolder card = waitForScreen(AppItemHolder.class);
        // The info tab is ready once txtStatus exists and holds text; callers compare that text
        // straight away.
        waitFor("info tab", () -> card.getView().findViewById(R.id.txtStatus) != null
                && !text(card.getView(), R.id.txtStatus).isEmpty());
        return card;
    }

    @Test
    public void createSendsTheFormWithItsDefaultsRelatedInfoAndPhoto() throws Exception {
        java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // The file's first two bytes are the JPEG start marker; it is the photo handed to the form
        // below.
        java.nio.file.Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        startShell();
        waitForScreen(AppList.class);
        menu(activity, R.id.mng_option_create_app);
        AppCreate create = waitForScreen(AppCreate.class);
        View form = create.getView();
        // The building field must have entries before pick can choose one.
        waitFor("edit info", () -> entries(form, R.id.acBuilding) > 0);

        pick(form, R.id.acBuilding, "БЦ «Северный»");
        // Priority and work type fill only after a building is chosen, and the priority field is
        // then enabled.
        waitFor("related info", () -> entries(form, R.id.acPriority) > 0 && entries(form, R.id.acWorkType) > 0);
        assertTrue(form.findViewById(R.id.acPriorityLayout).isEnabled());
        pick(form, R.id.acPriority, "Высокий");
        pick(form, R.id.acWorkType, "Электрика");
        // A photo from the camera (request 1287) is uploaded at once.
        create.onActivityResult(1287, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        // The upload happens before submit, so the stored file has the problem flag and no appId
        // yet.
        waitFor("photo uploaded", () -> server.files().stream().anyMatch(f -> f.problem && f.appId == null));
        // A second photo, removed again with a quick double tap on its remove button.
        create.onActivityResult(1287, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        RecyclerView photos = form.findViewById(R.id.rvPhotoContainer);
        // Both the row count and the two unattached uploads must be in place before row 1 is
        // removed.
        waitFor("two photos uploaded", () -> count(photos) == 2
                && server.files().stream().filter(f -> f.problem && f.appId == null).count() == 2);
        View remove = row(photos, 1).findViewById(R.id.btn_remove);
        // Two clicks on the same view in a row: the second must not remove another photo, so one
        // row remains.
        remove.performClick();
        remove.performClick();
        assertEquals(1, count(photos));
        ((EditText) form.findViewById(R.id.etDescription)).setText("Не горит свет в холле");
        form.findViewById(R.id.btnSubmit).performClick();

        // A stub holding 15 applications means the submit has landed; the new one is then found by
        // its description.
        waitFor("created", () -> server.applications().size() == 15);
        ApiServer.Application created = server.applications().stream()
                .filter(a -> a.description.equals("Не горит свет в холле")).findFirst().get();
        // Choosing БЦ «Северный» sends building 1.
        assertEquals(Long.valueOf(1), created.buildingId);
        // Long.valueOf(created.id).equals handles a null appId; only the photo that stayed is
        // linked to the new application.
        assertEquals(1, server.files().stream().filter(f -> Long.valueOf(created.id).equals(f.appId)).count());
        // A successful create closes the form back to the list.
        waitForScreen(AppList.class);
    }

    @Test
    public void checklistButtonTappedBeforeTheDefaultsArriveLeavesTheFormWorking() {
        startShell();
        waitForScreen(AppList.class);
        menu(activity, R.id.mng_option_create_app);
        // The defaults come back through the main looper, which does not run before the tap.
        activity.getSupportFragmentManager().executePendingTransactions();
        View form = screen().getView();
        ((CheckBox) form.findViewById(R.id.cbUseChecklist)).setChecked(true);
        // This early tap must leave the form usable: the test passes only if loading still
        // completes and a later tap adds a row.
        form.findViewById(R.id.btnAddChecklistItem).performClick();

        waitFor("edit info", () -> entries(form, R.id.acBuilding) > 0);
        ((CheckBox) form.findViewById(R.id.cbUseChecklist)).setChecked(true);
        RecyclerView items = form.findViewById(R.id.rvChecklistItems);
        // The count is taken before the tap so that exactly one new row can be asserted.
        int before = count(items);
        form.findViewById(R.id.btnAddChecklistItem).performClick();
        assertEquals(before + 1, count(items));
    }

    @Test
    public void editPreselectsTheApplicationAndSavesTheChange() {
        openCard(2);
        menu(activity, R.id.mng_option_edit);
        View form = waitForScreen(AppEdit.class).getView();
        // The form is filled from application 2, with its building and description.
        waitFor("preselected", () -> text(form, R.id.acBuilding).equals("БЦ «Северный»")
                && text(form, R.id.etDescription).equals("Течь трубы на лестничной клетке"));
        waitFor("priority", () -> !text(form, R.id.acPriority).isEmpty());

        ((EditText) form.findViewById(R.id.etDescription)).setText("Течь трубы на 2 этаже");
        form.findViewById(R.id.btnSubmit).performClick();

        // The server record is read fresh on each check, so this waits until it carries the new
        // description; afterwards the card is shown again.
        waitFor("edited", () -> server.application(2).description.equals("Течь трубы на 2 этаже"));
        waitForScreen(AppItemHolder.class);
    }

    @Test
    public void cardActionsChangeTheServerAndTheCard() {
        AppItemHolder card = openCard(4); // "На рассмотрении"
        View info = card.getView();
        assertEquals("На рассмотрении", text(info, R.id.txtStatus));

        menu(activity, R.id.mng_option_accept);
        confirmDialog();
        // Status 1 is what the card then shows as Новая; both the server and the open card must
        // change.
        waitFor("accepted", () -> server.application(4).statusId == 1);
        waitFor("card status", () -> text(info, R.id.txtStatus).equals("Новая"));

        menu(activity, R.id.mng_option_executor_update);
        // The executor dialog loads its list after it opens, so the dialog view, its field and its
        // entries are each waited for.
        waitFor("executors", () -> dialogView() != null && dialogView().findViewById(R.id.acExecutor) != null
                && entries(dialogView(), R.id.acExecutor) > 0);
        pick(dialogView(), R.id.acExecutor, "Иван Петров");
        confirmDialog();
        // Long.valueOf(1).equals avoids unboxing a null executorId while the test is still
        // waiting; executor 1 is the one picked as Иван Петров.
        waitFor("executor", () -> Long.valueOf(1).equals(server.application(4).executorId));

        menu(activity, R.id.mng_action_app_finish);
        confirmDialog();
        // Status 5 is what the card shows as Закрыта.
        waitFor("finished", () -> server.application(4).statusId == 5);
        waitFor("card status", () -> text(info, R.id.txtStatus).equals("Закрыта"));

        // The history tab lists what the actions did.
        long changes = server.history().stream().filter(h -> h.appId == 4).count();
        // Opening page 1 brings up the history tab, whose rows must match the stub's history
        // entries for application 4.
        RecyclerView history = page(card, R.id.orderInfoViewPager, 1).findViewById(R.id.recyclerView);
        waitFor("history tab", () -> count(history) == changes);
    }

    @Test
    public void actionOnACardOpenedAtItsChatTabReachesTheCard() {
        // A chat notification opens the card at its chat tab; the info tab is not built yet.
        startShell(new Intent(RuntimeEnvironment.getApplication(), MngActivity.class)
                .setAction("action.dialog.view").putExtra("extra.application.id", 4L));
        AppItemHolder card = waitForScreen(AppItemHolder.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Waits until the accept item is present and enabled before tapping it.
        waitFor("menu", () -> toolbar.getMenu().findItem(R.id.mng_option_accept) != null
                && toolbar.getMenu().findItem(R.id.mng_option_accept).isEnabled());

        menu(activity, R.id.mng_option_accept);
        confirmDialog();
        waitFor("accepted", () -> server.application(4).statusId == 1);
        // Once the status is Новая, the accept item is disabled.
        waitFor("menu follows the new status", () -> !toolbar.getMenu().findItem(R.id.mng_option_accept).isEnabled());
        assertEquals("Заявка изменена", ShadowToast.getTextOfLatestToast());
        // The info tab is built only now, after the change, and it must still show the new status.
        View info = page(card, R.id.orderInfoViewPager, 0);
        waitFor("info tab", () -> text(info, R.id.txtStatus).equals("Новая"));
    }

    @Test
    public void actionAfterTheScreenIsRecreatedReachesTheShownInfoTab() {
        openCard(4);
        // A rotation rebuilds the activity; the card and its tabs come back from the saved state.
        controller.recreate();
        activity = controller.get();
        AppItemHolder card = waitForScreen(AppItemHolder.class);
        // This is the info tab restored with the card; the action below has to update this tab,
        // not one belonging to the destroyed activity.
        View info = page(card, R.id.orderInfoViewPager, 0);
        waitFor("info tab", () -> text(info, R.id.txtStatus).equals("На рассмотрении"));

        menu(activity, R.id.mng_option_accept);
        confirmDialog();
        waitFor("accepted", () -> server.application(4).statusId == 1);
        waitFor("info tab follows", () -> text(info, R.id.txtStatus).equals("Новая"));
    }
}
