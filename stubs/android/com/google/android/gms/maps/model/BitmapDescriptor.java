// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of play-services-maps (Google
// Maps needs Google Play services, which this host lacks): the marker icon, here the marker hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
