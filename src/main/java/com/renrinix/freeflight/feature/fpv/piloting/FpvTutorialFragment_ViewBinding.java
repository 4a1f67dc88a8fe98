/*
 * Binds an FpvTutorialFragment. Its GsdkHmdView is stored in hmdView and also forwards clicks to
 * onHmdViewClicked, and the back button forwards clicks to onBackButtonPressed. The same HMD view
 * object is held here as hmdViewTouchView so unbind can remove its listener after clearing the
 * fragment field. Unbind throws on a second call.
 */
package com.renrinix.freeflight.feature.fpv.piloting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.drone.groundsdk.hmd.GsdkHmdView;
import com.renrinix.freeflight.R;

public final class FpvTutorialFragment_ViewBinding implements Unbinder {
  private FpvTutorialFragment target;

  private View hmdViewTouchView;

  private View backButtonView;

  public FpvTutorialFragment_ViewBinding(final FpvTutorialFragment target, View source) {
    this.target = target;

    View view;
    // The HMD view is found as a plain View and then cast, which throws if it is not a
    // GsdkHmdView.
    view = Utils.findRequiredView(source, R.id.fpv_tutorial_hmd_view, "field 'hmdView' and method 'onHmdViewClicked'");
    target.hmdView = Utils.castView(view, R.id.fpv_tutorial_hmd_view, "field 'hmdView'", GsdkHmdView.class);
    hmdViewTouchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHmdViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackButtonPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    FpvTutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hmdView = null;

    // The fragment's hmdView is already null at this point, so the listener is removed through
    // this binding's own reference.
    hmdViewTouchView.setOnClickListener(null);
    hmdViewTouchView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
