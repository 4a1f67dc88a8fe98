/*
 * Connects the button of AdobeOfferDroneErrorFragment to onGotItClicked and removes that
 * connection on unbind; no fragment fields are bound.
 */
package com.renrinix.freeflight.feature.offer.adobe;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AdobeOfferDroneErrorFragment_ViewBinding implements Unbinder {
  private AdobeOfferDroneErrorFragment target;

  private View view7f090133;

  public AdobeOfferDroneErrorFragment_ViewBinding(final AdobeOfferDroneErrorFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.drone_not_connected_error_button, "method 'onGotItClicked'");
    view7f090133 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGotItClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // With no fragment fields to clear, unbind checks and nulls target directly without a local
    // copy; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener releases the fragment it captured.
    view7f090133.setOnClickListener(null);
    view7f090133 = null;
  }
}
