/*
 * Connects the back, cannot-connect and how-to-connect buttons of the battery-update connect-drone
 * screen to matching fragment callbacks. No fragment fields are filled; only listeners are set.
 * The three button views are held so that unbind can detach them.
 */
package com.renrinix.freeflight.feature.update.battery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class UpdateBatteryConnectDroneFragment_ViewBinding implements Unbinder {
  private UpdateBatteryConnectDroneFragment target;

  private View backButtonView;

  private View cannotConnectView;

  private View howToConnectView;

  public UpdateBatteryConnectDroneFragment_ViewBinding(final UpdateBatteryConnectDroneFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
    backButtonView = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_error_cannot_connect_btn, "method 'onCannotConnect'");
    cannotConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCannotConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_error_howtoconnect_btn, "method 'onHowToConnect'");
    howToConnectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHowToConnect();
      }
    });
  }

  @Override
  public void unbind() {
    // Because target is nulled before the views are touched, a second call throws instead of
    // clearing the listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The view fields are used without a null check. This holds because the constructor either set
    // all three or threw.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    cannotConnectView.setOnClickListener(null);
    cannotConnectView = null;
    howToConnectView.setOnClickListener(null);
    howToConnectView = null;
  }
}
