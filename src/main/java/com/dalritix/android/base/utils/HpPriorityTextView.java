/*
 * Colours priority text from the server's colour string. Only setPriorityColor changes the colour.
 * A view that never gets a readable value keeps the layout's colour, and a later unreadable value
 * keeps the last good one.
 */
package com.dalritix.android.base.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of a priority name, drawn in the priority's colour ("#RRGGBB" from the server). A
 * missing or unreadable colour keeps the text colour of the layout.
 */
public class HpPriorityTextView extends AppCompatTextView {

  public HpPriorityTextView(Context context) {
    super(context);
  }

  public HpPriorityTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public HpPriorityTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPriorityColor(String colorHex) {
    if (colorHex == null) {
      return;
    }
    try {
      // Color.parseColor also accepts "#AARRGGBB" and some colour names.
      setTextColor(Color.parseColor(colorHex));
    } catch (IllegalArgumentException ignore) {
      // not a colour: keep the current one
    }
  }
}
