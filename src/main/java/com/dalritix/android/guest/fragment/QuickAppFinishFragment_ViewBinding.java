/*
 * Attaches the two buttons of the finish screen and detaches them on unbind; the fragment has no
 * bound view fields. One-more asks the hosting FragmentNavigator to reset the flow and does
 * nothing if the host is not one. To-apps calls onBtnToAppsClick.
 */
package com.dalritix.android.guest.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalritix.android.R;
import com.dalritix.android.quickapp.navigation.FragmentNavigator;

public class QuickAppFinishFragment_ViewBinding implements Unbinder {
  private QuickAppFinishFragment target;

  private View btnOneMore;

  private View btnToApps;

  public QuickAppFinishFragment_ViewBinding(final QuickAppFinishFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_one_more, "method 'onBtnOneMoreClick'");
    btnOneMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        if (target.getActivity() instanceof FragmentNavigator) {
          ((FragmentNavigator) target.getActivity()).resetFlow();
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_apps, "method 'onBtnToAppsClick'");
    btnToApps = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnToAppsClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Only the target reference is cleared, since this binding set no fields on the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnOneMore.setOnClickListener(null);
    btnOneMore = null;
    btnToApps.setOnClickListener(null);
    btnToApps = null;
  }
}
