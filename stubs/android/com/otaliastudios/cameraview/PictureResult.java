// Stand-in for com.otaliastudios.cameraview.PictureResult of CameraView (the camera library, which
// needs a camera device and OpenGL; this host has neither): the JPEG bytes of one picture.
package com.otaliastudios.cameraview;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps only the JPEG bytes; the library's result also reports size, rotation and format.
 */
public class PictureResult {
    private static final Executor WRITER = Executors.newSingleThreadExecutor();

    private final byte[] data;

    PictureResult(byte[] data) {
        this.data = data;
    }

    @NonNull
    public byte[] getData() {
        return data;
    }

    /**
     * Writes the JPEG to the file on a worker thread, then hands the file (null on failure) to the
     * callback on the main thread.
     */
    public void toFile(@NonNull File file, @NonNull FileCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        WRITER.execute(() -> {
            File written = file;
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                written = null;
            }
            final File result = written;
            main.post(() -> callback.onFileReady(result));
        });
    }
}
