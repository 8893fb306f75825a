/*
 * Lets an object expose the one AppCompatButton it holds to callers.
 */
package com.dalritix.android.api;

import androidx.appcompat.widget.AppCompatButton;

public interface ButtonHolder {
    AppCompatButton getButton();
}
