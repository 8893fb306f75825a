// Stand-in for com.uxcam.UXCam (the UXCam session analytics SDK, not served by any registry here).
// It records the user identity it is given and does nothing else.
package com.uxcam;

public final class UXCam {
    private static volatile String userIdentity;

    private UXCam() {
    }

    public static void setUserIdentity(String identity) {
        // Only stored here, whereas UXCam attaches the identity to its recorded session.
        userIdentity = identity;
    }
}
