/*
 * Makes the underlined, clickable phone number in AppItemHolderTabInfo. A tap calls
 * owner.callPhone when CALL_PHONE is already granted. Otherwise it asks for the permission, and
 * the answer comes back to the owner's onRequestPermissionsResult under request code 2345.
 */
package com.dalritix.android.mng.application.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

class PhoneCallSpan extends ClickableSpan {
  final AppItemHolderTabInfo owner;

  PhoneCallSpan(AppItemHolderTabInfo owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    if (ContextCompat.checkSelfPermission(owner.getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
      owner.callPhone();
    } else {
      // The request code must match the 2345 checked in onRequestPermissionsResult, or a granted
      // permission will not start the call.
      owner.requestPermissions(new String[] {Manifest.permission.CALL_PHONE}, 2345);
    }
  }

  @Override
  public void updateDrawState(TextPaint textPaint) {
    super.updateDrawState(textPaint);
    // The underline is set after the default link styling, so the number keeps its link colour.
    textPaint.setUnderlineText(true);
  }
}
