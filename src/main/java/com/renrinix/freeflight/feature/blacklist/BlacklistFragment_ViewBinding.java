/*
 * Wires the contact button found in source to BlacklistFragment.onContactClicked through a
 * debouncing click listener. The fragment gets no field for the button; the button is kept only in
 * view2131296435 so that unbind can detach the listener.
 */
package com.renrinix.freeflight.feature.blacklist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class BlacklistFragment_ViewBinding implements Unbinder {
  private BlacklistFragment target;

  private View view2131296435;

  public BlacklistFragment_ViewBinding(final BlacklistFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.blacklist_contact_button, "method 'onContactClicked'");
    view2131296435 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BlacklistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the anonymous class's reference to the fragment, so a later
    // click on the button no longer reaches it.
    view2131296435.setOnClickListener(null);
    view2131296435 = null;
  }
}
