// Stand-in for com.google.android.gms.maps.CameraUpdate of play-services-maps (Google Maps needs
// Google Play services, which this host lacks): a camera move that the stand-in GoogleMap applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    /**
     * A fixed cap; the real map's maximum zoom depends on the map type and location.
     */
    private static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The position after this update on a map view of the given size in dp. Bounds are centred and
     * get the largest zoom (Web Mercator, 256 dp tiles) that shows them inside the padding.
     */
    CameraPosition apply(float widthDp, float heightDp) {
        if (bounds == null) {
            return new CameraPosition(target, Math.min(zoom, MAX_ZOOM));
        }
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double fitWidth = Math.max(1, widthDp - 2 * padding);
        double fitHeight = Math.max(1, heightDp - 2 * padding);
        double zoomLng = lngFraction > 0 ? log2(fitWidth / 256.0 / lngFraction) : MAX_ZOOM;
        double zoomLat = latFraction > 0 ? log2(fitHeight / 256.0 / latFraction) : MAX_ZOOM;
        float fit = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomLng, zoomLat)));
        return new CameraPosition(bounds.getCenter(), fit);
    }

    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
