/*
 * Callback that reports a selected position as an int.
 */
package com.dalritix.android.ui.callback;

public interface SelectionListener {
    void onSelect(int jpos);
}
