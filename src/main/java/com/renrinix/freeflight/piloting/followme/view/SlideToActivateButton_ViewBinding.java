/*
 * Binds the background TextView and the button ImageView inside a SlideToActivateButton, searching
 * the button's own children when built with one argument. unbind clears both fields and fails if
 * it is repeated.
 */
package com.renrinix.freeflight.piloting.followme.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SlideToActivateButton_ViewBinding implements Unbinder {
  private SlideToActivateButton target;

  public SlideToActivateButton_ViewBinding(SlideToActivateButton target) {
    this(target, target);
  }

  public SlideToActivateButton_ViewBinding(SlideToActivateButton target, View source) {
    this.target = target;

    // The ids keep their stop-follow names, yet the same button type is also bound as the unlock
    // slider of the lock screen.
    target.background = Utils.findRequiredViewAsType(source, R.id.stopfollow_textview, "field 'background'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.stopfollow_imageview, "field 'button'", ImageView.class);
  }

  @Override
  public void unbind() {
    SlideToActivateButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.button = null;
  }
}
