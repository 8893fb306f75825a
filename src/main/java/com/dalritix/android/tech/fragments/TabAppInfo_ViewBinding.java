/*
 * Connects TabAppInfo's view fields to the views of an inflated layout and later releases them.
 * The constructor looks up each view by id and casts it to the field's type. unbind sets every
 * field to null and drops the target. TabAppInfo reaches it through the Unbinder that
 * ButterKnife.bind returns and calls unbind in onDestroyView.
 */
package com.dalritix.android.tech.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalritix.android.R;
import com.dalritix.android.base.utils.HpPriorityTextView;

public class TabAppInfo_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null marks the binding as already released.
   */
  private TabAppInfo target;

  @UiThread
  public TabAppInfo_ViewBinding(TabAppInfo target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The quoted field description goes into that error message, so each line names its own
    // field.
    target.vTxtBreakPlace = Utils.findRequiredViewAsType(source, R.id.txtBreakPlace, "field 'vTxtBreakPlace'", AppCompatTextView.class);
    target.vTxtBreakObject = Utils.findRequiredViewAsType(source, R.id.txtBreakObject, "field 'vTxtBreakObject'", AppCompatTextView.class);
    target.vTxtWorkType = Utils.findRequiredViewAsType(source, R.id.txtWorkType, "field 'vTxtWorkType'", AppCompatTextView.class);
    target.vDescription = Utils.findRequiredViewAsType(source, R.id.descriptionInfo7, "field 'vDescription'", AppCompatTextView.class);
    target.checklistContainer = Utils.findRequiredViewAsType(source, R.id.checklistContainer, "field 'checklistContainer'", ConstraintLayout.class);
    target.checklistItems = Utils.findRequiredViewAsType(source, R.id.checklistItems, "field 'checklistItems'", RecyclerView.class);
    target.vCreated = Utils.findRequiredViewAsType(source, R.id.createdInfo7, "field 'vCreated'", AppCompatTextView.class);
    target.vPriority = Utils.findRequiredViewAsType(source, R.id.prioriryInfo7, "field 'vPriority'", HpPriorityTextView.class);
    target.vTxtReqPhoto = Utils.findRequiredViewAsType(source, R.id.txtReqPhoto, "field 'vTxtReqPhoto'", AppCompatTextView.class);
    target.vTxtReqQr = Utils.findRequiredViewAsType(source, R.id.txtReqQr, "field 'vTxtReqQr'", AppCompatTextView.class);
    target.vStatus = Utils.findRequiredViewAsType(source, R.id.statusInfo7, "field 'vStatus'", AppCompatTextView.class);
    target.vLblTimer = Utils.findRequiredViewAsType(source, R.id.lblTimer, "field 'vLblTimer'", AppCompatTextView.class);
    target.vTxtTimer = Utils.findRequiredViewAsType(source, R.id.txtTimer, "field 'vTxtTimer'", AppCompatTextView.class);
    target.vPriorityGroup = Utils.findRequiredViewAsType(source, R.id.priorityGroup7, "field 'vPriorityGroup'", Group.class);
    target.vFabPhoto = Utils.findRequiredViewAsType(source, R.id.fabPhoto, "field 'vFabPhoto'", FloatingActionButton.class);
    // One field is set here for each @BindView in TabAppInfo. A new binding needs a line here and
    // a matching null line in unbind.
    target.vTimerGroup = Utils.findRequiredViewAsType(source, R.id.timerGroup, "field 'vTimerGroup'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabAppInfo target = this.target;
    // Because the target is cleared on the first call, a second unbind fails loudly instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null lets the destroyed view tree be released while the fragment
    // object itself lives on.
    target.vTxtBreakPlace = null;
    target.vTxtBreakObject = null;
    target.vTxtWorkType = null;
    target.vDescription = null;
    target.checklistContainer = null;
    target.checklistItems = null;
    target.vCreated = null;
    target.vPriority = null;
    target.vTxtReqPhoto = null;
    target.vTxtReqQr = null;
    target.vStatus = null;
    target.vLblTimer = null;
    target.vTxtTimer = null;
    target.vPriorityGroup = null;
    target.vFabPhoto = null;
    target.vTimerGroup = null;
  }
}
