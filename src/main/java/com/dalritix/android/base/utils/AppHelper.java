/*
 * Static helpers shared across the app. They read and write the signed-in user's session data and
 * permission flags in SharedPreferences, and check whether the device's last known location lies
 * on a building site. They also downscale large photos to JPEG while keeping their EXIF
 * orientation, build the arrival or departure notification for a building, and encode point traces
 * in the encoded polyline format. The three location checks all go through isWithinRadius, which
 * reports failures through an optional MessageCallback. The preference readers depend on the keys
 * that saveAuthData writes.
 */
package com.dalritix.android.base.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Size;

import androidx.core.app.NotificationCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.maps.android.PolyUtil;

import com.google.android.gms.maps.model.LatLng;
import com.dalritix.android.R;
import com.dalritix.android.api.AccountInfo;
import com.dalritix.android.base.activity.SplashScreenActivity;
import com.dalritix.android.tech.db.entity.Building;
import com.dalritix.android.tech.db.filter.PhotoCounter;
import com.dalritix.android.tech.db.view.BuildingView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import okio.Okio;

public class AppHelper {
  /**
   * Missing coordinates become 0.0, so a building with no stored position maps to latitude 0,
   * longitude 0 instead of failing.
   */
  public static LatLng toLatLng(BuildingView building) {
    return new LatLng(
        building.latitude != null ? building.latitude : 0.0,
        building.longitude != null ? building.longitude : 0.0);
  }

  public static NotificationManager getNotificationManager(Context context) {
    final NotificationManager notificationManager;
    // From API 23 the typed getSystemService(Class) is used; older versions look the service up by
    // its string name and cast it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      notificationManager = context.getSystemService(NotificationManager.class);
    } else {
      notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return notificationManager;
  }

  public static long getApplicationId(SharedPreferences preferences) {
    // Reads the id that saveAuthData stores from AccountInfo.getUserId(); -1 means nothing has
    // been saved yet.
    return preferences.getLong("authhelper.pref.user.applicationId", -1L);
  }

  public static boolean isInGroup5(SharedPreferences preferences) {
    // The default is 5, so a user with no stored group also counts as being in group 5.
    return preferences.getInt("authhelper.pref.user.group", 5) == 5;
  }

  public static boolean hasAcceptFlag(SharedPreferences preferences) {
    // Each has*Flag check is a membership test on the permission set that saveAuthData stored, so
    // with no stored set every one of them returns false.
    return getPermissions(preferences).contains("allure_application_accept");
  }

  public static boolean hasAgreementCreateFlag(SharedPreferences preferences) {
    return getPermissions(preferences).contains("allure_application_agreement_create");
  }

  public static boolean hasContractorUpdateFlag(SharedPreferences preferences) {
    return getPermissions(preferences).contains("allure_application_contractor_update");
  }

  public static boolean hasCreateFlag(SharedPreferences preferences) {
    return getPermissions(preferences).contains("allure_application_create");
  }

  public static boolean hasDateOfExecutionUpdateFlag(SharedPreferences preferences) {
    return getPermissions(preferences).contains("allure_application_date_of_execution_update");
  }

  public static boolean hasEditFlag(SharedPreferences preferences) {
    return getPermissions(preferences).contains("allure_application_edit");
  }

  public static boolean hasExecutorUpdateFlag(SharedPreferences preferences) {
    return getPermissions(preferences).contains("allure_application_executor_update");
  }

  public static boolean hasUpdateFlag(SharedPreferences preferences) {
    return getPermissions(preferences).contains("allure_application_update");
  }

  public static boolean isAtBuildingLocation(
      Context context, Building building, MessageCallback callback, boolean forceCheck) {
    // A null gpsRequired counts as required, and forceCheck runs the check even when the building
    // opts out. When the check is skipped, the user is treated as on site.
    if (forceCheck || building.gpsRequired == null || building.gpsRequired) {
      LocationManager locationManager = getLocationManager(context);
      return isWithinRadius(
          locationManager, building.latitude, building.longitude, building.areaPolygon, callback);
    }
    return true;
  }

  public static List<LatLng> toLatLngList(List<GeoPoint> polygon) {
    ArrayList<LatLng> result = new ArrayList<>();
    for (GeoPoint latLng : polygon) {
      result.add(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
    }
    return result;
  }

  public static byte[] readBytes(ContentResolver resolver, Uri uri) throws IOException {
    try (InputStream inputStream = resolver.openInputStream(uri)) {
      // Read to the end: available() and a single read may cover only part of the stream.
      byte[] buffer = Okio.buffer(Okio.source(inputStream)).readByteArray();
      return buffer;
    }
  }

  private static Set<String> getPermissions(SharedPreferences preferences) {
    // The empty default keeps the has*Flag checks returning false, rather than failing, before
    // login.
    return preferences.getStringSet("authhelper.pref.user.permissions", new HashSet<>());
  }

  public static boolean isAtLocationRecord(
      Context context, BuildingView building, MessageCallback callback) {
    // Follows the same rule as isAtBuildingLocation, but has no forceCheck override.
    if (building.gpsRequired == null || building.gpsRequired) {
      LocationManager locationManager = getLocationManager(context);
      return isWithinRadius(
          locationManager, building.latitude, building.longitude, building.areaPolygon, callback);
    }
    return true;
  }

  public static String resizeImage(Context context, Uri uri) {
    // The output name is a random UUID in the app's external "resized" folder, so separate calls
    // do not reuse a file name.
    File output = new File(context.getExternalFilesDir("resized"), UUID.randomUUID() + ".jpg");
    Bitmap original = null;

    try {
      ParcelFileDescriptor parcelFileDescriptor =
          context.getContentResolver().openFileDescriptor(uri, "r");
      // If the file cannot be opened, original stays null and the caller gets the unchanged URI
      // back from the check below.
      original = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
      parcelFileDescriptor.close();
    } catch (IOException ignored) {
    }

    if (original == null || original.getWidth() * original.getHeight() <= 2073600) {
      // If the image resolution is BELOW threshold, return its path.
      return uri.toString();
    }
    // If the image resolution is GREATER than threshold, resize and save to the filesystem, and return the resized image path.
    Size size;
    // The shorter side is capped at 1080 and the longer side scales by the same ratio; a square
    // image takes the portrait branch. Example: a 4000x3000 image is landscape, so its height 3000
    // becomes 1080 and its width becomes 1080/3000*4000 = 1440, giving 1440x1080. A 1000x3000
    // portrait keeps width 1000, so it stays 1000x3000 and is only re-encoded.
    if (original.getWidth() > original.getHeight()) {
      float height;
      if (original.getHeight() > 1080) {
        height = 1080.0F / (float) original.getHeight() * (float) original.getHeight();
      } else {
        height = original.getHeight();
      }
      float width = (height / (float) original.getHeight()) * (float) original.getWidth();
      // The int casts truncate, so a fractional side is rounded down.
      size = new Size((int) width, (int) height);
    } else {
      float width;
      if (original.getWidth() > 1080) {
        width = 1080.0F / (float) original.getWidth() * (float) original.getWidth();
      } else {
        width = original.getWidth();
      }

      float height = width / (float) original.getWidth() * (float) original.getHeight();
      size = new Size((int) width, (int) height);
    }

    // Scaling works on a mutable ARGB_8888 copy, and the result then takes back the original's
    // config before compression.
    Bitmap resized =
        Bitmap.createScaledBitmap(
            original.copy(Bitmap.Config.ARGB_8888, true),
            size.getWidth(),
            size.getHeight(),
            false);
    resized.setConfig(original.getConfig());

    try (FileOutputStream outputStream = new FileOutputStream(output)) {
      // Uses JPEG quality 85. A failed write is only logged, and the method still returns the
      // output path.
      resized.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Bitmap.compress writes no EXIF data, so the Orientation tag is copied from the source into
    // the new file; without it, rotated camera photos would display sideways.
    ExifInterface input = null;
    ExifInterface exifDestinationETA = null;
    try {
      InputStream inputStream = context.getContentResolver().openInputStream(uri);
      input = new ExifInterface(inputStream);
      inputStream.close();
      exifDestinationETA = new ExifInterface(output.getPath());
    } catch (IOException e) {
      e.printStackTrace();
    }
    // If either side fails to open, the copy is skipped and the output has no orientation tag.
    if (input != null && exifDestinationETA != null) {
      exifDestinationETA.setAttribute("Orientation", input.getAttribute("Orientation"));
      try {
        exifDestinationETA.saveAttributes();
      } catch (IOException ignored) {
      }
    }

    // Both bitmaps are recycled only after compression and the EXIF copy are done. Callers get a
    // URI string on both paths; here it is a file URI for the new JPEG.
    original.recycle();
    resized.recycle();

    return Uri.fromFile(output).toString();
  }

  public static boolean isAtPhotoCounterLocation(
      Context context, PhotoCounter photoCounter, MessageCallback messageCallback) {
    // A null polygon is passed, so this check is never the polygon test, only the 200 meter
    // distance to the building's coordinates.
    if (photoCounter.building.gpsRequired == null || photoCounter.building.gpsRequired) {
      LocationManager locationManager = getLocationManager(context);
      return isWithinRadius(
          locationManager,
          photoCounter.building.latitude,
          photoCounter.building.longitude,
          null,
          messageCallback);
    }
    return true;
  }

  private static boolean isWithinRadius(
      LocationManager locationManager,
      Double latitude,
      Double longitude,
      List<GeoPoint> areaMetadata,
      MessageCallback callback) {
    // Enabled providers are tried in order. A provider with no last fix, or with a mock fix, shows
    // its error and moves on to the next one, and the first usable fix decides the answer. If no
    // provider gives one, or none is enabled, the result is false, possibly after several
    // messages.
    for (String provider : locationManager.getProviders(true)) {
      Location lastKnownLocation = null;
      try {
        // Without location permission, getLastKnownLocation throws SecurityException; it is logged
        // and treated like a missing fix.
        lastKnownLocation = locationManager.getLastKnownLocation(provider);
      } catch (SecurityException e) {
        e.printStackTrace();
      }

      if (lastKnownLocation == null) {
        if (callback != null) {
          callback.showMessage("Ошибка! Не получается определить метоположение.");
        }
      } else if (lastKnownLocation.isFromMockProvider()) {
        if (callback != null) {
          callback.showMessage("Ошибка! Местоположение подделывается.");
        }
      } else {
        // -1 marks that no distance was measured, which selects the message without a distance
        // below.
        float distance = -1.0F;
        boolean result;
        // A non-empty area polygon takes precedence over the center point; containsLocation with
        // geodesic edges tests whether the fix lies inside it.
        if (areaMetadata != null && !areaMetadata.isEmpty()) {
          List<LatLng> polygon = AppHelper.toLatLngList(areaMetadata);
          result =
              PolyUtil.containsLocation(
                  lastKnownLocation.getLatitude(),
                  lastKnownLocation.getLongitude(),
                  polygon,
                  true);
        } else if (latitude == null || longitude == null) {
          // Without stored coordinates there is nothing to measure against: not on site.
          result = false;
        } else {
          float[] results = new float[1];
          Location.distanceBetween(
              lastKnownLocation.getLatitude(),
              lastKnownLocation.getLongitude(),
              latitude,
              longitude,
              results);
          distance = results[0];
          // The object counts as reached within 200 meters.
          result = results[0] <= 200.0F;
        }
        if (!result && callback != null) {
          String message;
          // Example: a fix 350.5 m away fails the 200 m test, and the message includes 350.5.
          if (distance > -1.0F) {
            message = "Ошибка! Вы находитесь не на объекте, до объекта " + distance + "м.";
          } else {
            message = "Ошибка! Вы находитесь не на объекте.";
          }
          callback.showMessage(message);
        }
        // Returning from inside the loop means later providers are not consulted once a usable fix
        // is found.
        return result;
      }
    }

    return false;
  }

  public static String getAuthToken(SharedPreferences preferences) {
    // Returns null when no token has been saved.
    return preferences.getString("authhelper.pref.auth.token", null);
  }

  @SuppressLint("ApplySharedPref")
  public static void saveAuthData(SharedPreferences preferences, AccountInfo data) {
    // All fields go into one editor and are written with commit, which blocks until they are
    // stored, so code that reads them right after login sees the whole set.
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong("authhelper.pref.user.applicationId", data.getUserId());
    editor.putString("authhelper.pref.auth.token", data.getToken());
    editor.putString("authhelper.pref.auth.name", data.getName());
    editor.putInt("authhelper.pref.user.group", data.getGroup());
    editor.putStringSet("authhelper.pref.user.permissions", data.getPermissions());
    String logoFromUrl = data.getLogo();
    // Only the text between the first comma and any second comma of the logo string is stored.
    if (logoFromUrl != null) {
      editor.putString("authhelper.pref.auth.logo", logoFromUrl.split(",")[1]);
    }
    editor.commit();
  }

  public static Notification buildBuildingNotification(
      Context context, boolean forDeparture, Building building) {
    // A tap opens the splash screen in a fresh task with the building id; the popup extra is 1 for
    // departure and 2 for arrival.
    Intent intent = new Intent(context, SplashScreenActivity.class);
    intent.setAction("action.building.view");
    intent.putExtra("extra.building.id", building.id);
    intent.putExtra("extra.popup", forDeparture ? 1 : 2);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse the same PendingIntent and
    // overwrite its extras with this building's values. FLAG_IMMUTABLE supplies the explicit
    // mutability flag that newer Android versions require.
    PendingIntent openIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    NotificationCompat.Builder builder =
        new NotificationCompat.Builder(context, "notification.channel.default");
    builder.setSmallIcon(R.mipmap.ic_launcher_small);
    builder.setContentTitle(
        context.getString(
            forDeparture
                ? R.string.notification_departure_title
                : R.string.notification_arrival_title));
    builder.setOngoing(false);
    builder.setContentIntent(openIntent);
    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
    // BigTextStyle lets a long building name wrap instead of being cut to one line.
    bigTextStyle.bigText(building.name);
    builder.setStyle(bigTextStyle);
    // The notification alerts only once, and a tap dismisses it.
    builder.setOnlyAlertOnce(true);
    builder.setAutoCancel(true);

    return builder.build();
  }

  /**
   * Implements the encoded polyline algorithm. Each coordinate is rounded to 5 decimal places, and
   * every point stores only its difference from the previous one, latitude first; the first point
   * is measured from 0. Example: (38.5, -120.2) becomes 3850000 and -12020000, which encode as
   * _p~iF~ps|U. An empty trace gives an empty string.
   */
  public static String encodePolyline(List<GeoPoint> trace) {
    StringBuilder result = new StringBuilder();
    long prev_x = 0;
    long prev_y = 0;
    for (GeoPoint point : trace) {
      long lat = Math.round(point.getLatitude() * 100000.0);
      long lng = Math.round(point.getLongitude() * 100000.0);
      long d_x = lat - prev_x;
      long d_y = lng - prev_y;

      appendEncodedValue(d_x, result);
      appendEncodedValue(d_y, result);

      prev_x = lat;
      prev_y = lng;
    }
    return result.toString();
  }

  private static void appendEncodedValue(long value, StringBuilder buffer) {
    // The sign is zigzagged: the value is shifted left one bit and inverted when negative, so the
    // low bit marks the sign. The result is then emitted in 5-bit chunks, lowest first, with 0x20
    // set on every chunk but the last, and 63 added to reach printable ASCII. Example: 17 becomes
    // 34, emitted as 'a' (2|0x20 + 63) then '@' (1 + 63), while -1 becomes 1, emitted as '@'.
    long next = value << 1;
    if (value < 0) {
      next = ~next;
    }
    while (next >= 0x20) {
      buffer.append(Character.toChars((int) ((0x20 | (next & 0x1f)) + 63)));
      next >>= 5;
    }
    buffer.append(Character.toChars((int) (next + 63)));
  }

  public static LocationManager getLocationManager(Context context) {
    final LocationManager locationManager;
    // Uses the same API 23 split as getNotificationManager.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      locationManager = context.getSystemService(LocationManager.class);
    } else {
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
    return locationManager;
  }
}
