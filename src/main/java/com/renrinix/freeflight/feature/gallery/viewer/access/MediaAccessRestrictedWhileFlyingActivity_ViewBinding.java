/*
 * Hooks the continue button to the activity's onConfirmClicked and removes that hook on unbind.
 * Either constructor binds one target, and unbind() drops the listener and every held reference.
 */
package com.renrinix.freeflight.feature.gallery.viewer.access;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * Connects the continue button of the restricted-while-flying screen to the activity. unbind()
 * may run only once.
 */
public final class MediaAccessRestrictedWhileFlyingActivity_ViewBinding implements Unbinder {
  private MediaAccessRestrictedWhileFlyingActivity target;

  private View viewContinue;

  public MediaAccessRestrictedWhileFlyingActivity_ViewBinding(MediaAccessRestrictedWhileFlyingActivity target) {
    // The decor view is the window root, so the whole activity layout is searched for the button.
    this(target, target.getWindow().getDecorView());
  }

  public MediaAccessRestrictedWhileFlyingActivity_ViewBinding(final MediaAccessRestrictedWhileFlyingActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws when continue_flying_btn is not under source; the string only names the handler in
    // that error.
    view = Utils.findRequiredView(source, R.id.continue_flying_btn, "method 'onConfirmClicked'");
    viewContinue = view;
    // The debouncing listener drops further clicks until a reset posted by the first one has run,
    // so a fast double tap calls onConfirmClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A null target marks bindings already cleared, so a second call throws instead of touching
    // the nulled view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewContinue.setOnClickListener(null);
    viewContinue = null;
  }
}
