/*
 * Rebuilds a list of GeoPoint from an encoded polyline string by reading pairs of variable-length
 * signed numbers and adding each pair to running latitude and longitude totals.
 */
package com.dalritix.android.tech.db.polyline;

import com.dalritix.android.base.utils.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a stored area polygon back from the Encoded Polyline Algorithm Format that
 * AppHelper.encodePolyline (and PolylineEncoder) write: 5-bit chunks plus 63, sign in the lowest
 * bit, each point the difference from the previous one, scaled by 100000. NULL stays null.
 */
public class PolylineDecoder {

  public List<GeoPoint> decodePolyline(String encoded) {
    if (encoded == null) {
      return null;
    }
    List<GeoPoint> points = new ArrayList<>();
    int index = 0;
    long lat = 0;
    long lng = 0;
    while (index < encoded.length()) {
      long[] value = new long[2];
      for (int i = 0; i < 2; i++) {
        long result = 0;
        int shift = 0;
        int chunk;
        do {
          // Each character carries 5 bits once 63 is subtracted, and a chunk of 0x20 or more means
          // another chunk follows; a string cut off mid-number runs past its end and charAt throws
          // StringIndexOutOfBoundsException.
          chunk = encoded.charAt(index++) - 63;
          result |= (long) (chunk & 0x1f) << shift;
          shift += 5;
        } while (chunk >= 0x20);
        // The lowest bit marks a negative value: result 4 gives 2, and result 3 gives ~1, which is
        // -2, so a latitude step of -2 moves the point by -0.00002 degrees.
        value[i] = (result & 1) != 0 ? ~(result >> 1) : result >> 1;
      }
      lat += value[0];
      lng += value[1];
      points.add(new GeoPoint(lat / 100000.0, lng / 100000.0));
    }
    return points;
  }
}
