/*
 * Auto-complete field whose only change is the filter threshold. The three constructors pass
 * straight through, so the view can be inflated from layouts.
 */
package com.dalritix.android.base.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The pick-from-list field inside a TextInputLayout; AutoCompleteController drives it. Its list
 * opens on a tap even with no text typed.
 */
public class HPAutoCompleteTextView extends AppCompatAutoCompleteTextView {

  public HPAutoCompleteTextView(Context context) {
    super(context);
  }

  public HPAutoCompleteTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public HPAutoCompleteTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Returning true makes any text length, including none, enough to filter and show the list,
   * instead of the base class's threshold check.
   */
  @Override
  public boolean enoughToFilter() {
    return true;
  }
}
