// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of play-services-maps
// (Google Maps needs Google Play services, which this host lacks).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;

    private BitmapDescriptorFactory() {
    }

    /** The default marker is red. */
    public static BitmapDescriptor defaultMarker() {
        // Works at any time here; the library's factory throws until the maps library is
        // initialized.
        return new BitmapDescriptor(HUE_RED);
    }

    /** A default marker tinted with a hue in [0, 360). */
    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0 || hue >= 360) {
            throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
        }
        return new BitmapDescriptor(hue);
    }
}
