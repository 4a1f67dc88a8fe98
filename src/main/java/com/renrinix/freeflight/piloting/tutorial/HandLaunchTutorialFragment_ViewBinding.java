/*
 * Connects the close, activate and refuse buttons of a hand-launch tutorial fragment to the
 * fragment's click handlers. No view is stored in the fragment. The three buttons are kept only in
 * this binding so unbind can remove their listeners. Each handler runs at most once per debounced
 * click. unbind may be called once, after the constructor.
 */
package com.renrinix.freeflight.piloting.tutorial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class HandLaunchTutorialFragment_ViewBinding implements Unbinder {
  private HandLaunchTutorialFragment target;

  private View closeButtonView;

  private View activateButtonView;

  private View refuseButtonView;

  public HandLaunchTutorialFragment_ViewBinding(final HandLaunchTutorialFragment target,
      View source) {
    this.target = target;

    // All three buttons must exist in the source view, or the lookup throws before any later
    // listener is set.
    View view;
    view = Utils.findRequiredView(source, R.id.tuto_handlaunch_close, "method 'onCloseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tuto_handlaunch_yes_btn, "method 'onActivateClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    activateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActivateClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tuto_handlaunch_no_btn, "method 'onRefuseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    refuseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefuseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // No fragment fields are cleared here, so no local copy of target is needed before it is
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener before dropping the view releases the fragment that the listener
    // captured.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    activateButtonView.setOnClickListener(null);
    activateButtonView = null;
    refuseButtonView.setOnClickListener(null);
    refuseButtonView = null;
  }
}
