/*
 * Each test drives AppHelper's static methods with the real application, using Robolectric shadows
 * in place of system services, and then checks what those methods stored or returned. prefs is the
 * default SharedPreferences those methods read and write. Location, content and notification
 * results are read back through shadowOf, so no device services are needed.
 */
package com.dalritix.android.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.dalritix.android.base.utils.AppHelper;
import com.dalritix.android.base.utils.GeoPoint;
import com.dalritix.android.model.AccountResponse;
import com.dalritix.android.tech.db.entity.Building;
import com.dalritix.android.tech.db.polyline.PolylineDecoder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The login data and permission gates, the stored polygon format, the on-site check and the
 * check-in notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

  @Test
  public void savedLoginDecidesGroupAndPermissionGates() {
    // With nothing saved yet, isInGroup5 answers true and hasEditFlag answers false.
    assertTrue(AppHelper.isInGroup5(prefs));
    assertFalse(AppHelper.hasEditFlag(prefs));

    // Group 3 takes the account out of group 5, only the part of the logo after the data-URL
    // prefix is kept, and each permission string switches on its own flag.
    AppHelper.saveAuthData(prefs, new Gson().fromJson("{\"token\":\"t1\",\"group\":3,\"name\":\"Ivan\","
        + "\"user_id\":42,\"logo\":\"data:image/png;base64,QUJD\",\"permissions\":"
        + "[\"allure_application_edit\",\"allure_application_accept\"]}", AccountResponse.class));

    assertEquals("t1", AppHelper.getAuthToken(prefs));
    // getApplicationId returns the saved user_id, 42.
    assertEquals(42L, AppHelper.getApplicationId(prefs));
    assertFalse(AppHelper.isInGroup5(prefs));
    assertEquals("QUJD", prefs.getString("authhelper.pref.auth.logo", null));
    assertTrue(AppHelper.hasEditFlag(prefs));
    assertTrue(AppHelper.hasAcceptFlag(prefs));
    assertFalse(AppHelper.hasUpdateFlag(prefs));
    assertFalse(AppHelper.hasCreateFlag(prefs));
  }

  @Test
  public void polygonsRoundTripThroughTheStoredString() {
    List<GeoPoint> points = Arrays.asList(
        new GeoPoint(38.5, -120.2), new GeoPoint(40.7, -120.95), new GeoPoint(43.252, -126.453));
    String encoded = AppHelper.encodePolyline(points);
    // The exact string pins the encoder's output, because stored polygons are read back by
    // PolylineDecoder.
    assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", encoded);

    List<GeoPoint> decoded = new PolylineDecoder().decodePolyline(encoded);
    assertEquals(3, decoded.size());
    // Decoding divides the accumulated integers by 100000, so coordinates with up to five decimals
    // come back within 1e-9 even after three summed steps.
    assertEquals(43.252, decoded.get(2).getLatitude(), 1e-9);
    assertEquals(-126.453, decoded.get(2).getLongitude(), 1e-9);
    assertEquals("", AppHelper.encodePolyline(new ArrayList<>()));
    // A null string decodes to null, not to an empty list.
    assertNull(new PolylineDecoder().decodePolyline(null));
  }

  private Location fix(double lat, double lng, boolean mock) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lng);
    location.setMock(mock);
    return location;
  }

  @Test
  public void onSiteCheckUsesTheAreaFirstThenTheRadius() {
    LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    // The GPS provider is enabled and its last known location is set on the shadow, so the check
    // can read a location without a device.
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    List<String> messages = new ArrayList<>();
    Building building = new Building();
    building.latitude = 55.75;
    building.longitude = 37.62;

    // 100 m north of the point: within 200 m
    shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(55.7509, 37.62, false));
    assertTrue(AppHelper.isAtBuildingLocation(app, building, messages::add, false));

    // 1 km away: outside, and the message tells the distance
    shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(55.759, 37.62, false));
    assertFalse(AppHelper.isAtBuildingLocation(app, building, messages::add, false));
    assertTrue(messages.get(0).contains("до объекта"));

    // an area around the fix decides, whatever the distance to the point
    building.areaPolygon = Arrays.asList(new GeoPoint(55.758, 37.61), new GeoPoint(55.758, 37.63),
        new GeoPoint(55.760, 37.63), new GeoPoint(55.760, 37.61));
    assertTrue(AppHelper.isAtBuildingLocation(app, building, messages::add, false));

    // a mocked fix is refused; a building that needs no GPS passes unless the check is forced
    shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(55.759, 37.62, true));
    // A mocked location is refused even inside the area.
    assertFalse(AppHelper.isAtBuildingLocation(app, building, messages::add, false));
    assertTrue(messages.contains("Ошибка! Местоположение подделывается."));
    building.gpsRequired = false;
    // With gpsRequired false even the mocked location passes, and passing true as the last
    // argument makes the check run and fail again.
    assertTrue(AppHelper.isAtBuildingLocation(app, building, messages::add, false));
    assertFalse(AppHelper.isAtBuildingLocation(app, building, messages::add, true));

    // a building with neither a point nor an area is not on site
    shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(55.759, 37.62, false));
    // A new Building has neither a point nor an area, and the last message is the not-on-site
    // error rather than a distance.
    assertFalse(AppHelper.isAtBuildingLocation(app, new Building(), messages::add, false));
    assertEquals("Ошибка! Вы находитесь не на объекте.", messages.get(messages.size() - 1));
  }

  @Test
  public void uploadsReadTheWholeStreamAndUnreadablePicturesPassUnchanged() throws Exception {
    // a stream that hands over its bytes in two parts, available() telling only of the first
    Uri photo = Uri.parse("content://media/external/images/1");
    // SequenceInputStream's available() reports only the first stream's 3 bytes, so a reader that
    // trusted it would stop early; all 5 bytes have to come back.
    shadowOf(app.getContentResolver()).registerInputStream(photo, new SequenceInputStream(
        new ByteArrayInputStream(new byte[] {1, 2, 3}), new ByteArrayInputStream(new byte[] {4, 5})));
    assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, AppHelper.readBytes(app.getContentResolver(), photo));

    // a picked picture that can no longer be opened is attached as it is, not resized
    Uri gone = Uri.fromFile(new File(app.getFilesDir(), "gone.jpg"));
    // A file that no longer exists yields its URI string unchanged.
    assertEquals(gone.toString(), AppHelper.resizeImage(app, gone));
  }

  @Test
  public void buildingNotificationOpensTheBuildingThroughTheSplashScreen() {
    Building building = new Building();
    building.id = 12L;
    building.name = "Склад №3";

    // false selects the arrival notification, as the title checked below shows.
    Notification notification = AppHelper.buildBuildingNotification(app, false, building);

    assertEquals(app.getString(com.dalritix.android.R.string.notification_arrival_title),
        notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Склад №3", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    // getSavedIntent returns the intent the PendingIntent was built from, so its target and extras
    // can be checked.
    Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals("com.dalritix.android.base.activity.SplashScreenActivity", intent.getComponent().getClassName());
    assertEquals("action.building.view", intent.getAction());
    assertEquals(12L, intent.getLongExtra("extra.building.id", -1));
    assertEquals(2, intent.getIntExtra("extra.popup", 0));
  }
}
