// Stand-in for com.google.android.gms.maps.GoogleMap of play-services-maps (its renderer needs
// Google Play services, which this host lacks). It draws nothing: it holds the markers, polygons,
// camera and my-location flag the code sets, so a run or a test can read them back.
package com.google.android.gms.maps;

import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final List<PolygonOptions> polygons = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private boolean myLocationEnabled;

    GoogleMap(View view) {
        this.view = view;
    }

    /** The app never reads the added marker back, so the stand-in keeps only what it was given. */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    /** Removes all markers and polygons; the camera stays. */
    public void clear() {
        markers.clear();
        polygons.clear();
    }

    public void moveCamera(CameraUpdate update) {
        // Before layout, the library rejects a newLatLngBounds(bounds, padding) update with
        // IllegalStateException; here the screen size is used instead, so the call succeeds.
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // An unmeasured view (nothing laid out yet) is taken as filling the screen.
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        cameraPosition = update.apply(width / metrics.density, height / metrics.density);
    }

    /** No animation here: the camera is where the animation would end. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored; the library throws SecurityException unless a location permission is
        // granted.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Stand-in read-back: the markers drawn since the last clear(). */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Stand-in read-back: the polygons drawn since the last clear(). */
    public List<PolygonOptions> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }
}
