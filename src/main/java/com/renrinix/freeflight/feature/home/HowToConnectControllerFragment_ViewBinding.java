/*
 * Wires the back button and the enter-wifi button of the controller connection help screen to two
 * fragment methods. No views are stored in the fragment's fields, so unbind only detaches the two
 * saved listeners.
 */
package com.renrinix.freeflight.feature.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class HowToConnectControllerFragment_ViewBinding implements Unbinder {
  private HowToConnectControllerFragment target;

  private View view2131362006;

  private View view2131362964;

  public HowToConnectControllerFragment_ViewBinding(final HowToConnectControllerFragment target,
      View source) {
    this.target = target;

    View view;
    // If R.id.button_back is missing, binding throws at once with a message naming onBackPressed.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
    view2131362006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.how_to_connect_enter_wifi_button, "method 'onEnterPasswordClicked'");
    view2131362964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterPasswordClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // With no fragment fields to clear, the check and reset use the member directly instead of a
    // local copy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener drops its captured reference to the fragment.
    view2131362006.setOnClickListener(null);
    view2131362006 = null;
    view2131362964.setOnClickListener(null);
    view2131362964 = null;
  }
}
