/*
 * Turns an edit text into an HH:mm time field. Tapping it opens a 24-hour material time picker
 * that starts at the current time, and the picked hour and minute are stored in selectedTime and
 * shown in the field. A UTC date-time string can also load the field, and getTimeText reads it
 * back.
 */
package com.dalritix.android.base.utils;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimePickerField implements View.OnClickListener {
  private final TimePickerDialog timePicker;
  private final AppCompatEditText editText;
  private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  private final FragmentManager activity;
  private final Calendar calendar;

  // -1 marks that no time has been set.
  private final Date selectedTime = new Date(-1);

  public TimePickerField(FragmentManager activity, AppCompatEditText editText) {
    this.activity = activity;
    calendar = Calendar.getInstance();
    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
    final int minute = calendar.get(Calendar.MINUTE);
    timePicker =
        TimePickerDialog
            .newInstance(
                (view, hourOfDay, minute1, second) -> {
                  calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                  calendar.set(Calendar.MINUTE, minute1);

                  // Formatting to HH:mm and parsing back drops the date and seconds, leaving the
                  // hour and minute on the epoch day in the default time zone, so selectedTime
                  // holds only the time of day.
                  String source = timeFormat.format(calendar.getTime());
                  Date date;
                  {
                    date = new Date(-1L);
                  }
                  try {
                    date = timeFormat.parse(source);
                  } catch (ParseException ignored) {
                  }
                  updateTime(date.getTime());
                },
                hour,
                minute,
                true);
    this.editText = editText;
    this.editText.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (!timePicker.isAdded()) {
      // isAdded keeps a second tap from opening another dialog.
      timePicker.show(activity, null);
    }
  }

  public void setDateTimeText(String dateTimeAsString) {
    if (dateTimeAsString != null) {
      // UTC date-time in the form yyyy-MM-dd'T'HH:mm
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      try {
        Date parsed = format.parse(dateTimeAsString);
        // The full instant is stored, but the field and getTimeText show it as HH:mm in the
        // device's time zone, so 09:30 UTC shows as 12:30 on a UTC+3 device.
        updateTime(parsed.getTime());
      } catch (ParseException ignored) {
      }
    }
  }

  /**
   * @return null if time has not been set.
   */
  public String getTimeText() {
    if (selectedTime.getTime() == -1L) {
      return null;
    }
    return timeFormat.format(selectedTime);
  }

  /**
   * A failed parse in the picker callback passes -1 here, which marks the time unset while keeping
   * the old text.
   */
  private void updateTime(long time) {
    selectedTime.setTime(time);
    if (selectedTime.getTime() != -1L) {
      editText.setText(timeFormat.format(selectedTime));
    }
  }
}
