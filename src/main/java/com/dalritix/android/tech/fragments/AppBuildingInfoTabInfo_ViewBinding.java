/*
 * Binds the eleven view fields of AppBuildingInfoTabInfo to ids in its layout and clears them
 * again in unbind. Each lookup is required and typed, so a missing id or a view of the wrong class
 * fails as soon as the fragment binds in onCreateView. No listeners are set, so unbind only has to
 * null the fields.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HpPriorityTextView;

public class AppBuildingInfoTabInfo_ViewBinding implements Unbinder {
  private AppBuildingInfoTabInfo target;

  @UiThread
  public AppBuildingInfoTabInfo_ViewBinding(AppBuildingInfoTabInfo target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view, and it throws if the view at that id is
    // not an instance of the given class.
    target.vTxtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'vTxtAddress'", AppCompatTextView.class);
    target.vTxtObjName = Utils.findRequiredViewAsType(source, R.id.txtObjName, "field 'vTxtObjName'", AppCompatTextView.class);
    target.vTxtPriority = Utils.findRequiredViewAsType(source, R.id.txtPriority, "field 'vTxtPriority'", HpPriorityTextView.class);
    target.vTxtContact = Utils.findRequiredViewAsType(source, R.id.txtContact, "field 'vTxtContact'", AppCompatTextView.class);
    target.vTxtCreated = Utils.findRequiredViewAsType(source, R.id.txtCreated, "field 'vTxtCreated'", AppCompatTextView.class);
    target.vTxtTimer = Utils.findRequiredViewAsType(source, R.id.txtTimer, "field 'vTxtTimer'", AppCompatTextView.class);
    target.vTxtBldAppsTotal = Utils.findRequiredViewAsType(source, R.id.txtBldAppsTotal, "field 'vTxtBldAppsTotal'", AppCompatTextView.class);
    target.vTxtBldAppsActive = Utils.findRequiredViewAsType(source, R.id.txtBldAppsActive, "field 'vTxtBldAppsActive'", AppCompatTextView.class);
    target.vPriorityGroup = Utils.findRequiredViewAsType(source, R.id.priorityGroup, "field 'vPriorityGroup'", Group.class);
    target.vContactGroup = Utils.findRequiredViewAsType(source, R.id.contactGroup, "field 'vContactGroup'", Group.class);
    target.vTimerGroup = Utils.findRequiredViewAsType(source, R.id.timerGroup, "field 'vTimerGroup'", Group.class);
  }

  /**
   * target is cleared first, so a second call throws IllegalStateException; the fragment calls
   * unbind once, from onDestroyView, after stopping its timer.
   */
  @CallSuper
  @Override
  public void unbind() {
    AppBuildingInfoTabInfo target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vTxtAddress = null;
    target.vTxtObjName = null;
    target.vTxtPriority = null;
    target.vTxtContact = null;
    target.vTxtCreated = null;
    target.vTxtTimer = null;
    target.vTxtBldAppsTotal = null;
    target.vTxtBldAppsActive = null;
    target.vPriorityGroup = null;
    target.vContactGroup = null;
    target.vTimerGroup = null;
  }
}
