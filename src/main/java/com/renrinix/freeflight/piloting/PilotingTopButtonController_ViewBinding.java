/*
 * Binds a PilotingTopButtonController to its views: the constructor finds the top button and the
 * hand take-off animation stub in the source view, stores them in the controller's fields and
 * forwards button clicks to the controller, and unbind later undoes all of this.
 */
package com.renrinix.freeflight.piloting;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;

public final class PilotingTopButtonController_ViewBinding implements Unbinder {
  private PilotingTopButtonController target;

  private View pilotingTopButtonView;

  public PilotingTopButtonController_ViewBinding(final PilotingTopButtonController target,
      View source) {
    this.target = target;

    View view;
    // If the id is not found, this throws, and the description string names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.piloting_top_button, "field 'mPilotingTopButton' and method 'onClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.mPilotingTopButton = Utils.castView(view, R.id.piloting_top_button, "field 'mPilotingTopButton'", CheckableImageView.class);
    // The button is kept here so unbind can still detach its listener after the controller's field
    // is cleared.
    pilotingTopButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.mHandTakeOffAnimationStub = Utils.findRequiredViewAsType(source, R.id.piloting_hand_takeOff_animation_stub, "field 'mHandTakeOffAnimationStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    PilotingTopButtonController target = this.target;
    // Unbinding is allowed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPilotingTopButton = null;
    target.mHandTakeOffAnimationStub = null;

    // Clearing the listener drops the anonymous listener's reference to the old target.
    pilotingTopButtonView.setOnClickListener(null);
    pilotingTopButtonView = null;
  }
}
