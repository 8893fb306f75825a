package com.dalritix.android.tech.db.polyline;

import com.dalritix.android.base.utils.GeoPoint;

import java.util.List;

/**
 * Writes an area polygon as stored in area_polygon: the Encoded Polyline Algorithm Format, the
 * same string AppHelper.encodePolyline makes and PolylineDecoder reads back (points scaled by
 * 100000 and rounded, latitude then longitude, each the difference from the previous point).
 */
public final class PolylineEncoder {

  private PolylineEncoder() {
  }

  public static String encode(List<GeoPoint> polygon) {
    StringBuilder result = new StringBuilder();
    long prevLat = 0;
    long prevLng = 0;
    for (GeoPoint point : polygon) {
      long lat = Math.round(point.getLatitude() * 100000.0);
      long lng = Math.round(point.getLongitude() * 100000.0);
      appendValue(lat - prevLat, result);
      appendValue(lng - prevLng, result);
      prevLat = lat;
      prevLng = lng;
    }
    return result.toString();
  }

  private static void appendValue(long value, StringBuilder buffer) {
    long next = value < 0 ? ~(value << 1) : value << 1;
    while (next >= 0x20) {
      buffer.append((char) ((0x20 | (next & 0x1f)) + 63));
      next >>= 5;
    }
    buffer.append((char) (next + 63));
  }
}
