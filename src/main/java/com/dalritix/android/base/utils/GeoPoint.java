/*
 * A latitude/longitude pair read from the JSON keys lat and lng; a missing value reads as 0.0
 * through the getters.
 */
package com.dalritix.android.base.utils;

import com.google.gson.annotations.SerializedName;

public class GeoPoint {

  public GeoPoint(double lat, double lng) {
    latitude = lat;
    longitude = lng;
  }

  @SerializedName("lat")
  private Double latitude;

  public Double getLatitude() {
    return this.latitude != null ? this.latitude : 0.0D;
  }

  @SerializedName("lng")
  private Double longitude;

  public Double getLongitude() {
    return this.longitude != null ? this.longitude : 0.0D;
  }
}
