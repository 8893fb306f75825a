// Stand-in for com.otaliastudios.cameraview.CameraView of CameraView (the camera library, which
// needs a camera device and OpenGL; this host has neither, so the real view never binds a preview
// and never takes a picture under Robolectric). A plain camera: it opens with its lifecycle owner
// when CAMERA is granted, and takePicture() hands the listeners a small JPEG of a plain frame.
package com.otaliastudios.cameraview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout implements LifecycleObserver {
    /** The request code the library uses when it asks for the camera permission itself. */
    private static final int PERMISSION_REQUEST_CODE = 16;
    private static final int PICTURE_WIDTH = 320;
    private static final int PICTURE_HEIGHT = 240;

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LifecycleOwner lifecycleOwner;
    /**
     * Stored but never read, as is audio: this stub plays no shutter sound and records no audio.
     */
    private boolean playSounds = true;
    private Audio audio = Audio.ON;
    private Mode mode = Mode.PICTURE;
    private boolean opened;

    public CameraView(@NonNull Context context) {
        super(context);
    }

    public CameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlaySounds(boolean playSounds) {
        this.playSounds = playSounds;
    }

    public void setAudio(@NonNull Audio audio) {
        this.audio = audio;
    }

    public void setMode(@NonNull Mode mode) {
        this.mode = mode;
    }

    public void addCameraListener(@NonNull CameraListener listener) {
        listeners.add(listener);
    }

    /** Opens on resume, closes on pause, as the real view does. */
    public void setLifecycleOwner(@Nullable LifecycleOwner owner) {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
        lifecycleOwner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void open() {
        // Only CAMERA is checked; the library also asks for RECORD_AUDIO when the mode is VIDEO
        // and audio is on.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Activity activity = findActivity(getContext());
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
            }
            return;
        }
        opened = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void close() {
        opened = false;
    }

    public boolean isOpened() {
        return opened;
    }

    /** Takes a picture if the camera is open and in picture mode; listeners get it on the main thread. */
    public void takePicture() {
        // In VIDEO mode this returns silently, while the library throws IllegalStateException.
        if (!opened || mode != Mode.PICTURE) {
            return;
        }
        // Every picture is the same plain gray 320 by 240 JPEG at quality 90, not a camera frame.
        Bitmap frame = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        frame.recycle();
        PictureResult result = new PictureResult(jpeg.toByteArray());
        mainHandler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onPictureTaken(result);
            }
        });
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
