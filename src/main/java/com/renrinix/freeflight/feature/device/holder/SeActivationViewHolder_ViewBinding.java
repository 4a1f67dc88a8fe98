/*
 * Binds the holder's single activate button as a TextView and forwards its debounced clicks to
 * onActivateSeClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease; unbind clears the field and
 * the listener.
 */
package com.renrinix.freeflight.feature.device.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SeActivationViewHolder_ViewBinding implements Unbinder {
  private SeActivationViewHolder target;

  private View activateButtonView;

  public SeActivationViewHolder_ViewBinding(final SeActivationViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.se_activate_button, "field 'activateButton' and method 'onActivateSeClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.activateButton = Utils.castView(view, R.id.se_activate_button, "field 'activateButton'", TextView.class);
    activateButtonView = view;
    // DebouncingOnClickListener ignores taps that land before the main thread re-enables it, so a
    // quick double tap calls the activate method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onActivateSeClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override public void unbind() {
    SeActivationViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activateButton = null;

    activateButtonView.setOnClickListener(null);
    activateButtonView = null;

  }
}
