// Stand-in for com.otaliastudios.cameraview.controls.Audio of CameraView (the camera library, which
// needs a camera device and OpenGL; this host has neither).
package com.otaliastudios.cameraview.controls;

public enum Audio {
    OFF,
    /**
     * The library's Audio also has MONO and STEREO.
     */
    ON
}
