/*
 * Base class for the guest, camera, image and QR tests. Before each test it clears a lifecycle
 * static and grants the camera permission. The click helper idles the main looper around a tap.
 * takePhoto completes a camera request that a caller has just made: it builds NewCameraActivity
 * from the recorded intent, captures, presses OK and hands the result back to the caller. The
 * static waitFor and the prefs and server members these tests use are inherited.
 */
package com.dalritix.android.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.dalritix.android.AppTestSupport;
import com.dalritix.android.R;
import com.dalritix.android.base.activity.NewCameraActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Shared set-up of the guest, camera, image and QR tests: a fresh stand-in server per test with its
 * base URL in the preferences, the camera permission granted, and the main looper run while waiting.
 */
public abstract class GuestTestSupport extends AppTestSupport {
    @Before
    public void resetFactoryAndGrantCamera() throws Exception {
        // Lifecycle keeps the factory of AndroidViewModels in a static, with the first test's
        // Application (and so its preferences); each test has a new Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // Granting CAMERA up front lets camera screens start without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A tap; butterknife ignores a second tap until the main looper has run, as on a device. */
    protected static void click(View view) {
        // Idling before the tap lets earlier posted work finish, and idling after it runs what the
        // tap posted; performClick must also report that a listener handled it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the camera screen that the caller just started for a result: takes a picture, taps OK
     * and hands the result back to the caller. Returns the picture's Uri string.
     */
    protected static String takePhoto(Activity caller) {
        // Pops the most recent start-for-result and requires that it targets NewCameraActivity, so
        // the caller must have launched the camera just before.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(NewCameraActivity.class.getName(), started.intent.getComponent().getClassName());
        // The camera is built from the caller's own intent, so any extras the caller set reach it.
        NewCameraActivity camera = Robolectric.buildActivity(NewCameraActivity.class, started.intent).setup().get();
        camera.findViewById(R.id.capture_button).performClick();
        // Capture finishes asynchronously, so the helper polls for the preview before pressing OK.
        waitFor("picture", () -> camera.findViewById(R.id.preview_container).getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.preview_btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        // Delivers RESULT_OK and the camera's result intent to the caller for the request matching
        // started.intent, as a device would after the camera closes.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, result);
        return result.getDataString();
    }
}
