/*
 * Turns an edit text into a date field. Tapping it opens a material date picker, and the chosen
 * date is kept in selectedDate and shown in the given format. A date can also be loaded from text
 * in that format or from a UTC date-time string, and read back as text. A time of -1 ms means no
 * date is set.
 */
package com.dalritix.android.base.utils;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DatePickerField implements View.OnClickListener {
  public static final SimpleDateFormat usDateFormat = new SimpleDateFormat("MM/dd/yyyy");

  public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

  private final DatePickerDialog datePicker;
  private final AppCompatEditText editText;
  private final FragmentManager activity;
  private final Calendar calendar;

  private final SimpleDateFormat dateFormat;

  private final Date selectedDate = new Date(-1L);

  public DatePickerField(FragmentManager activity, AppCompatEditText editText, SimpleDateFormat dateFormat) {
    this.dateFormat = dateFormat;
    this.activity = activity;
    calendar = Calendar.getInstance();
    // The dialog opens on today's date. Picking a day changes only the year, month and day of
    // calendar, so the time of day stays the one from construction.
    datePicker =
        DatePickerDialog.newInstance(
            (view, year, month, dayOfMonth) -> {
              calendar.set(Calendar.YEAR, year);
              calendar.set(Calendar.MONTH, month);
              calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
              updateDate(calendar.getTimeInMillis());
            },
            calendar);
    this.editText = editText;
    this.editText.setOnClickListener(this);
  }

  public void setDateText(String dateText) {
    Date date;
    {
      date = new Date(-1L);
    }
    try {
      // A failed parse leaves -1, which clears the selection while the field's text stays as it
      // was.
      date = this.dateFormat.parse(dateText);
    } catch (ParseException ignored) {
    }
    updateDate(date.getTime());
  }

  @Override
  public void onClick(View v) {
    // isAdded stops a second tap from showing the dialog again while it is already up.
    if (!datePicker.isAdded()) {
      datePicker.show(activity, null);
    }
  }

  public String getDateText() {
    if (selectedDate.getTime() == -1L) {
      return null;
    }
    return dateFormat.format(selectedDate);
  }

  public void setDateTimeText(String dateTimeAsString) {
    if (dateTimeAsString != null) {
      // UTC date-time in the form yyyy-MM-dd'T'HH:mm
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      try {
        Date parsed = format.parse(dateTimeAsString);
        // The instant is shown in dateFormat's own time zone, so the day displayed may differ from
        // the UTC day in the string.
        updateDate(parsed.getTime());
      } catch (ParseException ignored) {
      }
    }
  }

  private void updateDate(long time) {
    selectedDate.setTime(time);
    if (selectedDate.getTime() != -1L) {
      editText.setText(dateFormat.format(selectedDate));
    }
  }
}
