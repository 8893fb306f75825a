/*
 * Binds the views of the description screen and its two buttons. Next asks the hosting activity's
 * FragmentNavigator to open the contact screen, and does this only when the host is one. Add-photo
 * opens NewCameraActivity for request 1287 when the camera permission is held. Otherwise it asks
 * for the permission with code 8273, which the fragment's onRequestPermissionsResult handles.
 */
package com.dalritix.android.guest.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.base.activity.NewCameraActivity;
import com.dalritix.android.quickapp.navigation.FragmentNavigator;

public class QuickAppDescriptionFragment_ViewBinding implements Unbinder {
  private QuickAppDescriptionFragment target;

  /**
   * Held so unbind can detach the listener.
   */
  private View btnNext;

  private View btnAddPhoto;

  public QuickAppDescriptionFragment_ViewBinding(final QuickAppDescriptionFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCatIcon = Utils.findRequiredViewAsType(source, R.id.cat_icon, "field 'mCatIcon'", AppCompatImageView.class);
    target.mCatText = Utils.findRequiredViewAsType(source, R.id.cat_text, "field 'mCatText'", AppCompatTextView.class);
    target.mInputDescription = Utils.findRequiredViewAsType(source, R.id.input_description, "field 'mInputDescription'", AppCompatEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNextClick'");
    btnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Moves on without reading the fields, because the text and photos are already in the view
        // model.
        if (target.getActivity() instanceof FragmentNavigator) {
          ((FragmentNavigator) target.getActivity()).navigateTo(
                  QuickAppContactFragment.class.getSimpleName()
          );
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_photo, "method 'onAddPhotoClick'");
    btnAddPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The permission is checked on every tap, so if it is revoked later, the next tap goes
        // down the request path.
        if (ContextCompat.checkSelfPermission(target.requireContext(), Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
          // Started from the fragment, so the result arrives in the fragment's onActivityResult.
          target.startActivityForResult(
                  new Intent(target.getActivity(), NewCameraActivity.class),
                  1287
          );
        } else {
          // Requested from the fragment, so the answer arrives in the fragment's
          // onRequestPermissionsResult.
          target.requestPermissions(
                  new String[]{Manifest.permission.CAMERA},
                  8273
          );
        }
      }
    });
  }

  @Override
  public void unbind() {
    QuickAppDescriptionFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCatIcon = null;
    target.mCatText = null;
    target.mInputDescription = null;

    btnNext.setOnClickListener(null);
    btnNext = null;
    btnAddPhoto.setOnClickListener(null);
    btnAddPhoto = null;
  }
}
