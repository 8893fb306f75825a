/*
 * Wires the layout of QuickAppContactFragment to its fields and buttons, and undoes that on
 * unbind. Each required view is looked up by id, and the constructor throws if one is missing or
 * has the wrong type. Four buttons get debouncing click listeners. Request and send-again both
 * call onBtnRequestSmsCodeClick, and verify calls onBtnVerifySmsCodeClick. Change-number switches
 * the groups back to phone entry here, without calling into the fragment.
 */
package com.dalritix.android.guest.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.dalritix.android.R;

public class QuickAppContactFragment_ViewBinding implements Unbinder {
  private QuickAppContactFragment target;

  /**
   * These button views are held only so unbind can detach their listeners; the fragment has no
   * fields for them.
   */
  private View btnRequestCode;

  private View btnVerifyCode;

  private View btnSendAgain;

  private View btnChangeNumber;

  public QuickAppContactFragment_ViewBinding(final QuickAppContactFragment target, View source) {
    this.target = target;

    target.mInputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'mInputPhone'", TextInputEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_request_code, "field 'mBtnRequestCode' and method 'onBtnRequestSmsCodeClick'");
    // Checks the button's type without storing the result, so a wrong view type still fails at
    // bind time.
    Utils.castView(view, R.id.btn_request_code, "field 'mBtnRequestCode'", AppCompatButton.class);
    btnRequestCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRequestSmsCodeClick();
      }
    });
    target.mInputCode = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'mInputCode'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_verify_code, "field 'mBtnVerifyCode' and method 'onBtnVerifySmsCodeClick'");
    Utils.castView(view, R.id.btn_verify_code, "field 'mBtnVerifyCode'", AppCompatButton.class);
    btnVerifyCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnVerifySmsCodeClick();
      }
    });
    target.mPhoneSentNumber = Utils.findRequiredViewAsType(source, R.id.phone_sent_number, "field 'mPhoneSentNumber'", AppCompatTextView.class);
    target.mPhoneInputGroup = Utils.findRequiredViewAsType(source, R.id.phone_input_group, "field 'mPhoneInputGroup'", Group.class);
    target.mCodeInputGroup = Utils.findRequiredViewAsType(source, R.id.code_input_group, "field 'mCodeInputGroup'", Group.class);
    // Sends a new request through the same handler, using the phone field as it stands.
    view = Utils.findRequiredView(source, R.id.btn_send_again, "method 'onBtnRequestSmsCodeClick'");
    btnSendAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRequestSmsCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change_number, "method 'onBtnChangeNumberClick'");
    btnChangeNumber = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Reverses the success branch of onBtnRequestSmsCodeClick: the phone group returns, the
        // field becomes editable, and the code group is hidden.
        target.mPhoneInputGroup.setVisibility(View.VISIBLE);
        target.mInputPhone.setEnabled(true);
        target.mCodeInputGroup.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void unbind() {
    QuickAppContactFragment target = this.target;
    // A second unbind throws instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputPhone = null;
    target.mInputCode = null;
    target.mPhoneSentNumber = null;
    target.mPhoneInputGroup = null;
    target.mCodeInputGroup = null;

    // Each listener is removed before its reference is dropped, so a detached button no longer
    // holds the fragment through its listener.
    btnRequestCode.setOnClickListener(null);
    btnRequestCode = null;
    btnVerifyCode.setOnClickListener(null);
    btnVerifyCode = null;
    btnSendAgain.setOnClickListener(null);
    btnSendAgain = null;
    btnChangeNumber.setOnClickListener(null);
    btnChangeNumber = null;
  }
}
