/*
 * Fills the fragment's rootView field from the source view and clears it again in unbind. Calling
 * unbind a second time throws.
 */
package com.renrinix.freeflight.tapmode;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class WPConfirmationScreenFragment_ViewBinding implements Unbinder {
  private WPConfirmationScreenFragment target;

  public WPConfirmationScreenFragment_ViewBinding(WPConfirmationScreenFragment target, View source) {
    this.target = target;

    // Fails if the root view is absent or is not a ViewGroup.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.wp_confirmation_screen_root, "field 'rootView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    WPConfirmationScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
