/*
 * Drives the guest quick application through Robolectric and checks both the screens and what the
 * stub server received. Each test starts QuickAppActivity with a Russian SIM, then walks the
 * category, description, contact and finish screens by tapping views. Screens are always found
 * through the fragment in R.id.container, and a step waits until that fragment is resumed, so it
 * only acts on a screen that has its views. Most tests let requests run freely. Tests that need
 * control call holdRequests, which routes io work to a TestScheduler that only answerRequests
 * releases, and releaseRequests undoes this after every test.
 */
package com.dalritix.android.guest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritix.android.R;
import com.dalritix.android.base.activity.SplashScreenActivity;
import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.guest.activity.QuickAppActivity;
import com.dalritix.android.guest.fragment.QuickAppCategoryFragment;
import com.dalritix.android.guest.fragment.QuickAppContactFragment;
import com.dalritix.android.guest.fragment.QuickAppDescriptionFragment;
import com.dalritix.android.guest.fragment.QuickAppFinishFragment;
import com.dalritix.android.quickapp.viewmodel.QuickAppViewModel;
import com.dalritix.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** G1-G4: the guest quick application from QuickAppActivity to the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickAppTest extends GuestTestSupport {
    /**
     * Kept so a test can recreate the activity; activity must then be read from it again, because
     * recreation replaces the instance.
     */
    private ActivityController<QuickAppActivity> controller;
    private QuickAppActivity activity;
    /** RxJava's io work once the requests are held: it runs only when the test triggers it. */
    private final TestScheduler network = new TestScheduler();
    /** Errors that RxJava could not hand to anyone; on a device each one ends the app. */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startFlow() {
        // A Russian SIM: the phone field starts with "+(7) ".
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Set before setup() so the flow sees this country from its first screen; enterCode relies
        // on the resulting prefix by looking codes up under "+7" plus the typed digits.
        shadowOf(telephony).setSimCountryIso("ru");
        // setup() takes the activity through create, start and resume, so the first screen is
        // already being attached when a test body begins.
        controller = Robolectric.buildActivity(QuickAppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void releaseRequests() {
        // RxJavaPlugins handlers are static, so without this reset the TestScheduler and the error
        // list would stay installed for the next test in the same JVM.
        RxJavaPlugins.reset();
    }

    /** From now on requests wait for network.triggerActions(), and undelivered errors are kept. */
    private void holdRequests() {
        // RxJava asks this handler each time Schedulers.io() is called, so only work scheduled
        // after this point waits on the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        // Errors that RxJava cannot deliver go into the list instead of the default handler, which
        // lets a test assert that none occurred.
        RxJavaPlugins.setErrorHandler(crashes::add);
    }

    /** Lets the held requests run, then runs what they post to the main looper. */
    private void answerRequests() {
        // triggerActions runs every action due at the scheduler's current virtual time; results
        // posted back to the main thread are only queued at this point.
        network.triggerActions();
        // Runs the queued main-looper tasks, so observers and toasts have fired by the time this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private <T extends Fragment> T waitForScreen(Class<T> type) {
        // Waiting for isResumed, not just the type, keeps a test from touching a screen that is
        // still being added or whose view is not created yet.
        waitFor(type.getSimpleName(), () -> type.isInstance(screen()) && screen().isResumed());
        return type.cast(screen());
    }

    private View view(int id) {
        // Throws NullPointerException when the current screen has no view, so callers reach it
        // only after waitForScreen.
        return screen().getView().findViewById(id);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private QuickAppViewModel viewModel() {
        // The activity is the owner, so this returns the same instance the screens share; the
        // assertions on images, auth and categories depend on that sharing.
        return new ViewModelProvider(activity).get(QuickAppViewModel.class);
    }

    /** Taps the category row with this name and waits for the description step. */
    private void pickCategory(String name) {
        waitForScreen(QuickAppCategoryFragment.class);
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        // Exactly six rows must be shown before names are compared; matching against a list still
        // loading could miss the row.
        waitFor("categories", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 6);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
            // this loop needs all six rows bound.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (((TextView) row.itemView.findViewById(R.id.text)).getText().toString().equals(name)) {
                click(row.itemView);
            }
        }
        waitForScreen(QuickAppDescriptionFragment.class);
    }

    /** On the contact step: types the number, asks for the code, types the code sent and verifies it. */
    private void signIn(String digits) {
        enterCode(digits);
        click(view(R.id.btn_verify_code));
    }

    /** On the contact step: types the number, asks for the code and types the code sent. */
    private void enterCode(String digits) {
        waitForScreen(QuickAppContactFragment.class);
        ((EditText) view(R.id.input_phone)).append(digits);
        click(view(R.id.btn_request_code));
        // A visible verify button means the server accepted the number and issued a code; that
        // code is then read from the stub under the full "+7" number.
        waitFor("code sent", () -> view(R.id.btn_verify_code).getVisibility() == View.VISIBLE);
        ((EditText) view(R.id.input_code)).setText(server.smsCode("+7" + digits));
    }

    /** The application the guest flow created with this description. */
    private ApiServer.Application created(String description) {
        // findFirst().get() throws NoSuchElementException when no application has this
        // description, which fails the test at this point.
        return server.applications().stream().filter(a -> a.description.equals(description)).findFirst().get();
    }

    /** The last toast, once the contact step shows it with the progress hidden. */
    private void waitForToast(String text) {
        // Requiring the progress layout to be gone as well as the toast to be shown means the
        // request has fully ended, so the next assertions see the settled state.
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast())
                && activity.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
    }

    @Test
    public void categoriesComeFromTheServerAndOpenTheDescription() {
        waitForScreen(QuickAppCategoryFragment.class);
        assertEquals("Категория", title());
        pickCategory("Сантехника");
        assertEquals("Описание", title());
        // The description screen repeats the chosen category in cat_text.
        assertEquals("Сантехника", ((TextView) view(R.id.cat_text)).getText().toString());
    }

    @Test
    public void applicationWithDescriptionAndTwoPhotosReachesTheServer() {
        pickCategory("Сантехника");
        ((EditText) view(R.id.input_description)).setText("Течёт кран на кухне");
        // Three photos are taken in turn; takePhoto returns the string the images list holds for
        // each photo, so the first and third can be compared below.
        click(view(R.id.btn_add_photo));
        String first = takePhoto(activity);
        click(view(R.id.btn_add_photo));
        takePhoto(activity);
        click(view(R.id.btn_add_photo));
        String third = takePhoto(activity);
        RecyclerView photos = (RecyclerView) view(R.id.recycler_view);
        // All three thumbnails must be bound before position 1 is tapped, because an unbound
        // position gives a null holder.
        waitFor("thumbnails", () -> photos.getVisibility() == View.VISIBLE && photos.getAdapter().getItemCount() == 3);
        // The second thumbnail's remove button drops that photo.
        click(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_remove));
        // Removing index 1 from [first, second, third] must leave [first, third], in that order,
        // in the shared view model.
        assertEquals(Arrays.asList(first, third), viewModel().getImages().getValue());
        assertEquals(2, photos.getAdapter().getItemCount());

        click(view(R.id.btn_next));
        // Verifying the code is what sends the application; the finish screen appears only after
        // the send.
        signIn("9001234567");
        waitForScreen(QuickAppFinishFragment.class);
        assertEquals("Заявка отправлена", title());

        ApiServer.Application created = created("Течёт кран на кухне");
        // Сантехника reaches the server as type of work 2.
        assertEquals(Long.valueOf(2), created.typeOfWorkId);
        // The null check comes first because appId is boxed, and the == against created.id unboxes
        // it.
        List<ApiServer.StoredFile> files = server.files().stream()
                .filter(f -> f.appId != null && f.appId == created.id).collect(Collectors.toList());
        assertEquals(2, files.size());
        for (ApiServer.StoredFile file : files) {
            assertEquals("image/jpeg", file.contentType);
            // 0xFF 0xD8 is the JPEG start-of-image marker, so each stored file begins as a JPEG.
            assertEquals((byte) 0xFF, file.bytes[0]);
            assertEquals((byte) 0xD8, file.bytes[1]);
        }
    }

    @Test
    public void finishSavesTheGuestLoginOrStartsOver() {
        pickCategory("Электрика");
        click(view(R.id.btn_next));
        signIn("9007654321");
        waitForScreen(QuickAppFinishFragment.class);

        click(view(R.id.btn_to_apps));
        // getNextStartedActivity returns the intent that the button started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // btn_to_apps keeps the login that the code check produced: a token is now saved in prefs.
        assertNotNull(AppHelper.getAuthToken(prefs));
        assertFalse(AppHelper.isInGroup5(prefs));
        // The Электрика application was sent with type 1 and an empty description, since this test
        // never typed one.
        assertTrue(server.applications().stream().anyMatch(a -> a.typeOfWorkId != null && a.typeOfWorkId == 1
                && a.description.isEmpty()));

        click(view(R.id.btn_one_more));
        waitForScreen(QuickAppCategoryFragment.class);
        // Starting over leaves no back stack, so pressing back on the category screen does not
        // return to earlier steps.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The view model drops the login, so a new application needs a fresh sign-in.
        assertNull(viewModel().getAuth());
        assertEquals("Категория", title());
    }

    @Test
    public void contactStepShowsTheServersRefusalAndStays() {
        // The count is taken first so the end of the test can show that no application was
        // created.
        int applications = server.applications().size();
        pickCategory("Лифты");
        click(view(R.id.btn_next));
        waitForScreen(QuickAppContactFragment.class);
        // A number one digit short is refused by the server.
        ((EditText) view(R.id.input_phone)).append("900123456");
        // The nine digits typed are one short; the server refuses them with a toast, and the
        // request button stays visible for a retry.
        click(view(R.id.btn_request_code));
        waitFor("refusal", () -> "Неверный номер телефона".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, view(R.id.btn_request_code).getVisibility());

        ((EditText) view(R.id.input_phone)).append("7");
        // Appending 7 brings the same field to ten digits, +79001234567.
        click(view(R.id.btn_request_code));
        waitFor("code sent", () -> view(R.id.btn_verify_code).getVisibility() == View.VISIBLE);
        // The real code is read from the stub, and the code typed below is always the other one of
        // 0000 and 1111: a real 0000 gets 1111 typed, anything else gets 0000.
        String code = server.smsCode("+79001234567");
        ((EditText) view(R.id.input_code)).setText(code.equals("0000") ? "1111" : "0000");
        click(view(R.id.btn_verify_code));
        waitFor("wrong code", () -> "Неверный код".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof QuickAppContactFragment);
        assertEquals(View.VISIBLE, view(R.id.btn_verify_code).getVisibility());
        // A wrong attempt leaves the issued code unchanged on the server.
        assertEquals(code, server.smsCode("+79001234567"));
        assertEquals(applications, server.applications().size());
    }

    @Test
    public void screensLeftForTheNextStepStopObservingAndComeBackWhole() {
        pickCategory("Сантехника");
        click(view(R.id.btn_next));
        waitForScreen(QuickAppContactFragment.class);
        // The category and description screens wait on the back stack without their views:
        // categories that arrive again reach neither, and neither keeps an observer.
        viewModel().getCategories().setValue(viewModel().getCategories().getValue());
        assertFalse(viewModel().getCategories().hasObservers());
        assertFalse(viewModel().getImages().hasObservers());

        // Back pops the contact screen, and the description view is built again from the shared
        // state with its category still shown.
        activity.onBackPressed();
        waitForScreen(QuickAppDescriptionFragment.class);
        assertEquals("Сантехника", text(screen().getView(), R.id.cat_text));
    }

    @Test
    public void photoWhoseStreamCountsLessThanItsSizeIsSentWhole() {
        pickCategory("Сантехника");
        ((EditText) view(R.id.input_description)).setText("Фото из галереи");
        // The picture comes back as a content Uri whose stream, made of two parts, counts only
        // the first part as available.
        byte[] picture = new byte[48 * 1024];
        // A fixed seed gives the same content on every run; the 49152 bytes are split into parts
        // of 4096 and 45056 bytes.
        new Random(13).nextBytes(picture);
        Uri uri = Uri.parse("content://media/external/images/media/13");
        // SequenceInputStream.available() reports only the current part, 4096 bytes here, so a
        // read sized by available() would lose most of the picture; the array comparison below
        // needs all 49152 bytes.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new SequenceInputStream(
                new ByteArrayInputStream(picture, 0, 4096), new ByteArrayInputStream(picture, 4096, picture.length - 4096)));
        click(view(R.id.btn_add_photo));
        // The add-photo tap starts an activity for result; answering that same intent with the
        // content Uri delivers it as the chosen picture.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(uri));

        click(view(R.id.btn_next));
        signIn("9001234567");
        waitForScreen(QuickAppFinishFragment.class);
        long id = created("Фото из галереи").id;
        List<ApiServer.StoredFile> files = server.files().stream()
                .filter(f -> f.appId != null && f.appId == id).collect(Collectors.toList());
        assertEquals(1, files.size());
        assertArrayEquals(picture, files.get(0).bytes);
    }

    @Test
    public void photoThatCannotBeReadFailsTheSendWithAMessage() {
        int applications = server.applications().size();
        pickCategory("Сантехника");
        // takePhoto yields a file Uri string whose file is deleted at once; the assertTrue checks
        // that the delete happened, so reading the photo during the send fails.
        click(view(R.id.btn_add_photo));
        // The picture's file is gone before the application is sent.
        assertTrue(new File(Uri.parse(takePhoto(activity)).getPath()).delete());
        click(view(R.id.btn_next));
        signIn("9001234567");
        // The read failure is reported by a toast on the contact screen, and the unchanged
        // application count shows that nothing was created.
        waitForToast("Не удалось прочитать фото");
        assertTrue(screen() instanceof QuickAppContactFragment);
        assertEquals(applications, server.applications().size());
    }

    @Test
    public void sendThatGetsNoReplyShowsAMessage() {
        int applications = server.applications().size();
        pickCategory("Электрика");
        click(view(R.id.btn_next));
        enterCode("9007654321");
        // Requests are held only after the code was requested, so only verification and the send
        // wait on the scheduler.
        holdRequests();
        click(view(R.id.btn_verify_code));
        // The code is verified, then the server goes away before the application is sent.
        answerRequests();
        // After the first release the verification has answered and the view model holds the
        // login; the send it started is still queued.
        assertNotNull(viewModel().getAuth());
        // Stopping the stub before the second release makes the queued send fail to connect.
        server.stop();
        answerRequests();
        waitForToast("Не удалось связаться с сервером");
        assertTrue(screen() instanceof QuickAppContactFragment);
        assertEquals(applications, server.applications().size());
    }

    @Test
    public void contactScreenTurnedBeforeItsAnswersCameIsNoCrash() {
        pickCategory("Лифты");
        click(view(R.id.btn_next));
        waitForScreen(QuickAppContactFragment.class);
        // From here on every request waits, so each answer arrives only after the recreation
        // below.
        holdRequests();
        // A number one digit short is refused, a whole one gets its code; each answer comes after
        // the phone was turned and the screen asking was replaced.
        for (String digits : new String[]{"900123456", "7"}) {
            ((EditText) view(R.id.input_phone)).append(digits);
            click(view(R.id.btn_request_code));
            // recreate destroys the activity and its fragments and builds new ones while the old
            // contact screen's request is still pending.
            controller.recreate();
            // screen() and view() go through this field, so it must point at the new activity.
            activity = controller.get();
            waitForScreen(QuickAppContactFragment.class);
            answerRequests();
        }
        // The second round appends 7 to what the recreated field holds, and the complete number
        // got a four-character code from the server.
        assertEquals(4, server.smsCode("+79001234567").length());
        // An empty list means no error went undelivered while answers came back to screens that
        // had been replaced.
        assertEquals(Arrays.asList(), crashes);
    }
}
