// Stand-in for com.google.android.gms.maps.model.Marker of play-services-maps (Google Maps needs
// Google Play services, which this host lacks): a marker the stand-in GoogleMap holds.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final float hue;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.hue = options.getIcon().hue;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Stand-in read-back: the hue of the default marker icon it was drawn with. */
    public float getHue() {
        return hue;
    }
}
