// Stand-in for com.otaliastudios.cameraview.FileCallback of CameraView (the camera library, which
// needs a camera device and OpenGL; this host has neither).
package com.otaliastudios.cameraview;

import androidx.annotation.Nullable;

public interface FileCallback {
    /** The written file, or null when it could not be written. Runs on the main thread. */
    void onFileReady(@Nullable java.io.File file);
}
