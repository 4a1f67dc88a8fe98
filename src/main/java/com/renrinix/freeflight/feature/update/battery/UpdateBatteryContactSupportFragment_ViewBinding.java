/*
 * Hooks the back and contact-support buttons of the battery-update contact-support screen to the
 * fragment's onBackPressed and onContactSupport. It sets no fragment fields. unbind may run once
 * and removes both listeners.
 */
package com.renrinix.freeflight.feature.update.battery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class UpdateBatteryContactSupportFragment_ViewBinding implements Unbinder {
  private UpdateBatteryContactSupportFragment target;

  private View backButtonView;

  private View contactSupportView;

  public UpdateBatteryContactSupportFragment_ViewBinding(final UpdateBatteryContactSupportFragment target,
      View source) {
    this.target = target;

    View view;
    // This throws if button_back is absent from source, and the constructor then stops before the
    // support button is bound.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_support_btn, "method 'onContactSupport'");
    contactSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onContactSupport();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Nulling the listeners releases the captured fragment from both views.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    contactSupportView.setOnClickListener(null);
    contactSupportView = null;
  }
}
