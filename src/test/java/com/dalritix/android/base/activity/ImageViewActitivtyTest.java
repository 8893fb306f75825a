/*
 * Writes a blue 200 by 100 JPEG into the app's cache directory and opens ImageViewActitivty with
 * its path in the extra. It then waits until the PhotoView has both a drawable and a display
 * rectangle. The ratio of width to height of that rectangle shows the orientation: 2.0 for the
 * landscape picture, 0.5 after rotate_right turns it a quarter turn, and 2.0 again after
 * rotate_left. The 0.05 tolerance allows for scaling and rounding.
 */
package com.dalritix.android.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.dalritix.android.R;
import com.dalritix.android.guest.GuestTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

/** S6: the picture given in the extra is shown and turned by the menu. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActitivtyTest extends GuestTestSupport {

    @Test
    public void showsThePictureAndRotatesIt() throws Exception {
        // A landscape picture, 200 x 100.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "landscape.jpg");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActitivty.class)
                .putExtra("image.preview.activity.extra.uri", picture.getPath());
        ImageViewActitivty activity = Robolectric.buildActivity(ImageViewActitivty.class, intent).setup().get();
        PhotoView photo = activity.findViewById(R.id.imageView);
        // The picture loads asynchronously, so the test polls until the drawable and the display
        // rectangle both exist before measuring.
        waitFor("picture", () -> photo.getDrawable() != null && photo.getDisplayRect() != null);
        RectF shown = photo.getDisplayRect();
        assertEquals(2.0, shown.width() / shown.height(), 0.05);

        shadowOf(activity).clickMenuItem(R.id.rotate_right);
        // The rectangle is read straight after the menu click, so the rotation must take effect
        // without another wait.
        RectF turned = photo.getDisplayRect();
        assertEquals(0.5, turned.width() / turned.height(), 0.05);

        shadowOf(activity).clickMenuItem(R.id.rotate_left);
        RectF back = photo.getDisplayRect();
        assertEquals(2.0, back.width() / back.height(), 0.05);
    }
}
