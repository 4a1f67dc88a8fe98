/*
 * Binds the return-home button as a CheckableImageView and forwards its clicks to the controller's
 * handler with debouncing. unbind nulls the field, removes the click listener, and throws if the
 * bindings were already cleared.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;

public final class ReturnHomeButtonController_ViewBinding implements Unbinder {
  private ReturnHomeButtonController target;

  private View boundReturnHomeButton;

  public ReturnHomeButtonController_ViewBinding(final ReturnHomeButtonController target,
      View source) {
    this.target = target;

    View view;
    // A missing id throws here; a view of the wrong type throws in castView on the next line.
    view = Utils.findRequiredView(source, R.id.piloting_menu_return_home, "field 'returnHomeButton' and method 'onClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.returnHomeButton = Utils.castView(view, R.id.piloting_menu_return_home, "field 'returnHomeButton'", CheckableImageView.class);
    // Remembered separately from the field so the listener can be removed even after the field is
    // nulled.
    boundReturnHomeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    ReturnHomeButtonController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnHomeButton = null;

    // Without this the anonymous listener would keep the controller alive through the view.
    boundReturnHomeButton.setOnClickListener(null);
    boundReturnHomeButton = null;
  }
}
