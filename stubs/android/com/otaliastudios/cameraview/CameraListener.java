// Stand-in for com.otaliastudios.cameraview.CameraListener of CameraView (the camera library, which
// needs a camera device and OpenGL; this host has neither).
package com.otaliastudios.cameraview;

import androidx.annotation.NonNull;

public abstract class CameraListener {
    /** A picture was taken. Runs on the main thread. */
    public void onPictureTaken(@NonNull PictureResult result) {
    }
}
