/*
 * Binds the help screen's single button_back view so that a click calls the fragment's
 * onGotItClicked, and detaches that listener on unbind.
 */
package com.renrinix.freeflight.feature.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class HowToConnectFragment_ViewBinding implements Unbinder {
  private HowToConnectFragment target;

  private View view2131362006;

  public HowToConnectFragment_ViewBinding(final HowToConnectFragment target, View source) {
    this.target = target;

    View view;
    // The view with id button_back triggers onGotItClicked; renaming either the id or the method
    // means changing this lookup too.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onGotItClicked'");
    view2131362006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotItClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362006.setOnClickListener(null);
    view2131362006 = null;
  }
}
