/*
 * Connects a factory-reset holder to its item view: the constructor finds the reset button under
 * source, stores it in the holder, and gives it a click listener that calls the holder's reset
 * method; unbind undoes both steps.
 */
package com.renrinix.freeflight.feature.device.holder;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * Binds the reset button of the holder's item view and sends its taps to the holder. unbind may
 * run only once; a second call throws.
 */
public final class FactoryResetViewHolder_ViewBinding implements Unbinder {
  private FactoryResetViewHolder target;

  /**
   * Kept apart from target so unbind can still remove the listener after target is cleared.
   */
  private View resetButtonClickView;

  public FactoryResetViewHolder_ViewBinding(final FactoryResetViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, naming the field and method in
    // its message.
    view = Utils.findRequiredView(source, R.id.factory_reset_button, "field 'resetButton' and method 'resetToFactorySettings$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.resetButton = Utils.castView(view, R.id.factory_reset_button, "field 'resetButton'", Button.class);
    resetButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.resetToFactorySettings$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override public void unbind() {
    FactoryResetViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind fail the check above.
    this.target = null;

    target.resetButton = null;

    resetButtonClickView.setOnClickListener(null);
    resetButtonClickView = null;
  }
}
