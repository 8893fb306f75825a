/*
 * Connects the annotated view fields and click handlers of AppBuildingInfoTabApplicationList to
 * views in its inflated layout, and undoes this in unbind. The constructor looks up each view by
 * id and assigns it to the fragment. It also keeps its own references to the four clickable views
 * so their listeners can be removed later. Filter and cancel clicks pass through
 * DebouncingOnClickListener to the fragment's handlers. The close-all button instead builds the
 * comment dialog here and hands the shown dialog to setupCloseAllDialog.
 */
package com.dalritix.android.tech.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.utils.HPRecyclerView;

public class AppBuildingInfoTabApplicationList_ViewBinding implements Unbinder {
  private AppBuildingInfoTabApplicationList target;

  /**
   * These clickable views are held apart from the fragment's fields so that unbind can still
   * detach their listeners after it has nulled the fragment's fields.
   */
  private View viewFilterBtnClosed;

  private View viewBtnCloseAll;

  private View viewBtnCancel;

  private View viewFilterBtnActive;

  @UiThread
  public AppBuildingInfoTabApplicationList_ViewBinding(final AppBuildingInfoTabApplicationList target,
      View source) {
    this.target = target;

    View view;
    // The findRequiredView variants throw if the id is not in the layout, so a layout missing any
    // of these ids fails at bind time.
    target.vRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'vRecyclerView'", HPRecyclerView.class);
    target.vSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'vSwipeRefresh'", SwipeRefreshLayout.class);
    target.vFilterContainer = Utils.findRequiredViewAsType(source, R.id.filterContainer, "field 'vFilterContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.filterBtnClosed, "field 'vFilterBtnClosed' and method 'onBtnFilterClosedClick'");
    target.vFilterBtnClosed = view;
    viewFilterBtnClosed = view;
    // DebouncingOnClickListener ignores repeat clicks until it re-enables itself, so a fast double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFilterClosedClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.filterBtnActive, "field 'vFilterBtnActive' and method 'onBtnFilterActiveClick'");
    target.vFilterBtnActive = view;
    viewFilterBtnActive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnFilterActiveClick(v);
      }
    });
    target.vListStub = Utils.findRequiredView(source, R.id.listStub, "field 'vListStub'");
    target.vCloseAllBox = Utils.findRequiredView(source, R.id.closeAllBox, "field 'vCloseAllBox'");
    target.vTxtCloseAll = Utils.findRequiredViewAsType(source, R.id.txtCloseAll, "field 'vTxtCloseAll'", TextView.class);
    // The cancel button has no field on the fragment; only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onBtnSelectionCancelClick'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnSelectionCancelClick();
      }
    });
    // Both dialog buttons get null listeners here. The positive button's behaviour is installed in
    // setupCloseAllDialog through the show listener, because AlertDialog's buttons can only be
    // fetched once the dialog is shown.
    view = Utils.findRequiredView(source, R.id.btnCloseAll, "method 'onBtnCloseAllClick'");
    viewBtnCloseAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        AppBuildingInfoTabApplicationList targetTemp = target;
        LayoutInflater inflater = LayoutInflater.from(targetTemp.requireContext());
        // Inflated without a parent, because the dialog gives the view its own container through
        // setView.
        View customDialogView = inflater.inflate(R.layout.alert_input, null, false);

        AppCompatEditText input = customDialogView.findViewById(R.id.input);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(targetTemp.requireContext(), R.style.HpAlertDialogDark);
        dialogBuilder.setTitle(R.string.applicaiton_status_dialog_muliple_title);
        dialogBuilder.setView(customDialogView);
        dialogBuilder.setPositiveButton(R.string.applicaiton_status_dialog_btn_pos, null);
        dialogBuilder.setNegativeButton(R.string.applicaiton_status_dialog_btn_neg, null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(d -> targetTemp.setupCloseAllDialog(dialog, input, d));
        dialog.show();
      }
    });
  }

  /**
   * Because target is cleared on the first call, a second call throws. Nulls every view field on
   * the fragment and removes the four click listeners, so the views no longer reference the
   * fragment.
   */
  @CallSuper
  @Override
  public void unbind() {
    AppBuildingInfoTabApplicationList target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.vRecyclerView = null;
    target.vSwipeRefresh = null;
    target.vFilterContainer = null;
    target.vFilterBtnClosed = null;
    target.vFilterBtnActive = null;
    target.vListStub = null;
    target.vCloseAllBox = null;
    target.vTxtCloseAll = null;

    viewFilterBtnClosed.setOnClickListener(null);
    viewFilterBtnClosed = null;
    viewFilterBtnActive.setOnClickListener(null);
    viewFilterBtnActive = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnCloseAll.setOnClickListener(null);
    viewBtnCloseAll = null;
  }
}
