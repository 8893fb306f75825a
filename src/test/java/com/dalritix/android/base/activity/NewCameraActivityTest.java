/*
 * Drives NewCameraActivity under Robolectric: capture shows the preview container, cancel hides
 * it, and OK finishes with RESULT_OK and the picture's Uri. The first test takes two pictures with
 * a cancel in between. It then checks that the returned file lies in the external files directory
 * "images" and starts with the JPEG start-of-image bytes 0xFF 0xD8. The second test presses OK
 * before any picture and expects an error toast, the screen still open and the preview hidden.
 */
package com.dalritix.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.dalritix.android.R;
import com.dalritix.android.guest.GuestTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** S4: take a photo, preview it, OK returns the picture file's Uri. */
@RunWith(RobolectricTestRunner.class)
public class NewCameraActivityTest extends GuestTestSupport {

    @Test
    public void okReturnsThePreviewedPictureFile() throws Exception {
        NewCameraActivity camera = Robolectric.buildActivity(NewCameraActivity.class).setup().get();
        View preview = camera.findViewById(R.id.preview_container);
        camera.findViewById(R.id.capture_button).performClick();
        // Capture completes asynchronously, so the test polls until the preview becomes visible
        // before pressing any preview button.
        waitFor("preview", () -> preview.getVisibility() == View.VISIBLE);
        // Cancel goes back to the camera; the next picture is the one returned.
        camera.findViewById(R.id.preview_btn_cancel).performClick();
        assertEquals(View.GONE, preview.getVisibility());
        camera.findViewById(R.id.capture_button).performClick();
        waitFor("preview", () -> preview.getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.preview_btn_ok).performClick();

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Uri uri = shadowOf(camera).getResultIntent().getData();
        File file = new File(uri.getPath());
        // The parent directory must equal getExternalFilesDir("images"), so the picture is stored
        // in the app's own external files space.
        assertEquals(camera.getExternalFilesDir("images"), file.getParentFile());
        byte[] jpeg = Files.readAllBytes(file.toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void okBeforeAnyPictureShowsTheErrorAndStays() {
        NewCameraActivity camera = Robolectric.buildActivity(NewCameraActivity.class).setup().get();
        camera.findViewById(R.id.preview_btn_ok).performClick();
        assertEquals("Ошибка", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isFinishing());
        // The preview stays GONE because no capture ever made it visible.
        assertEquals(View.GONE, camera.findViewById(R.id.preview_container).getVisibility());
    }
}
