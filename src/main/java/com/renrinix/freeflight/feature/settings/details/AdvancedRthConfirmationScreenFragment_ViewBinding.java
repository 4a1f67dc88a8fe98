/*
 * Wires an AdvancedRthConfirmationScreenFragment to its layout. The constructor looks up the root
 * container and the got-it button under the given source view, stores the root on the fragment,
 * and routes button clicks to onGotItClicked. unbind reverses this once, clearing the fragment
 * field and detaching the listener; a second unbind throws.
 */
package com.renrinix.freeflight.feature.settings.details;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AdvancedRthConfirmationScreenFragment_ViewBinding implements Unbinder {
  private AdvancedRthConfirmationScreenFragment target;

  private View view7f0b01a5;

  public AdvancedRthConfirmationScreenFragment_ViewBinding(
      final AdvancedRthConfirmationScreenFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.advanced_rth_confirmation_root, "field 'rootView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.advanced_rth_confirmation_got_it, "method 'onGotItClicked'");
    view7f0b01a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotItClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AdvancedRthConfirmationScreenFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rootView = null;

    // The button is kept in its own field because the fragment holds no reference to it, and
    // without that field the listener could not be removed here.
    view7f0b01a5.setOnClickListener(null);
    view7f0b01a5 = null;
  }
}
