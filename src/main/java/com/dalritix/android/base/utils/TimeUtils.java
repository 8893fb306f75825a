/*
 * Supplies the base URL from preferences and converts between Unix seconds, server date strings
 * and display text. Display methods create a new SimpleDateFormat on every call, in the device's
 * default zone. The String overloads fall back to the raw input when parse returns null, so
 * callers always get text.
 */
package com.dalritix.android.base.utils;

import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The server's base URL and the app's clock and date formats. All times are Unix seconds.
 */
public class TimeUtils {

  /** Default-SharedPreferences key of the server's base URL (ends in "/api/"). */
  public static final String PREF_BASE_URL = "pref.server.base.url";

  /** The stand-in server's default address on this machine. */
  public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/api/";

  // Server date strings, most specific first; forms without an offset are UTC.
  private static final String[] SERVER_FORMATS = {
      "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
      "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

  public static String getBaseUrl(SharedPreferences prefs) {
    // When the key is unset, DEFAULT_BASE_URL is returned; a saved value is returned as saved,
    // unchecked.
    return prefs.getString(PREF_BASE_URL, DEFAULT_BASE_URL);
  }

  public static long nowSeconds() {
    // Integer division drops the milliseconds: 12,999 ms gives 12 s.
    return System.currentTimeMillis() / 1000L;
  }

  public static long now() {
    return nowSeconds();
  }

  public static long currentTimeSeconds() {
    return nowSeconds();
  }

  /** Unix seconds as local "dd.MM.yyyy HH:mm"; null gives "". */
  public static String formatDateTime(Long seconds) {
    // Multiplying by 1000 gives the milliseconds Date expects. The pattern has no zone, so the
    // text follows the device zone.
    return seconds == null ? "" : new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(seconds * 1000L));
  }

  /** Unix seconds as local "dd.MM.yyyy"; null gives "". */
  public static String formatDate(Long seconds) {
    return seconds == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(new Date(seconds * 1000L));
  }

  /** A server date string as local "dd.MM.yyyy"; an unreadable one is returned as received. */
  public static String formatDate(String value) {
    Date date = parse(value);
    return date == null ? value : new SimpleDateFormat("dd.MM.yyyy").format(date);
  }

  public static String format(String value) {
    return formatDate(value);
  }

  /** A server date string as local "dd.MM.yyyy HH:mm"; an unreadable one is returned as received. */
  public static String formatDateTime(String value) {
    Date date = parse(value);
    return date == null ? value : new SimpleDateFormat("dd.MM.yyyy HH:mm").format(date);
  }

  /** Reads Unix seconds written as digits, or one of the server's ISO forms. */
  static Date parse(String value) {
    if (value == null || value.isEmpty()) {
      return null;
    }
    // All-digit strings are taken as Unix seconds, so "90" becomes 90,000 ms after the epoch. A
    // sign or decimal point skips this branch. Digits beyond the long range make parseLong throw
    // NumberFormatException, which is not caught here.
    if (value.matches("\\d+")) {
      return new Date(Long.parseLong(value) * 1000L);
    }
    for (String pattern : SERVER_FORMATS) {
      // A new format for each pattern means no shared state. Non-lenient parsing rejects
      // out-of-range fields, such as month 13, instead of rolling them over.
      SimpleDateFormat format = new SimpleDateFormat(pattern);
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      format.setLenient(false);
      try {
        // parse accepts a match on a leading part of the string, so order matters. If "yyyy-MM-dd"
        // came first, a full date-time would match it and lose its time; the longer forms are
        // tried first.
        return format.parse(value);
      } catch (ParseException ignore) {
        // try the next form
      }
    }
    return null;
  }
}
