// Stand-in for com.otaliastudios.cameraview.controls.Mode of CameraView (the camera library, which
// needs a camera device and OpenGL; this host has neither). The plain camera takes pictures only.
package com.otaliastudios.cameraview.controls;

public enum Mode {
    PICTURE,
    VIDEO
}
