/*
 * Connects a PilotingJoysticksController to its joystick layout. The container and both joysticks
 * become plain fields, the checkable toggle button forwards its clicks to the controller, and the
 * left and right touch frames forward raw touch events to it. The three views with listeners are
 * kept in viewSource fields, so unbind can nul every field and then detach the click listener and
 * both touch listeners. Lookups run under the given source view, and unbind throws if the binding
 * was already cleared.
 */
package com.renrinix.freeflight.piloting.joysticks;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;

public final class PilotingJoysticksController_ViewBinding implements Unbinder {
  private PilotingJoysticksController target;

  private View viewSource;

  private View viewSource2;

  private View viewSource3;

  public PilotingJoysticksController_ViewBinding(final PilotingJoysticksController target,
      View source) {
    this.target = target;

    View view;
    // The container is bound with an untyped lookup, so any View subclass is accepted.
    target.joysticksContainer = Utils.findRequiredView(source, R.id.view_piloting_joysticks, "field 'joysticksContainer'");
    view = Utils.findRequiredView(source, R.id.piloting_menu_joysticks, "field 'toggleJoysticksButton' and method 'toggleJoysticksVisibilityClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.toggleJoysticksButton = Utils.castView(view, R.id.piloting_menu_joysticks, "field 'toggleJoysticksButton'", CheckableImageView.class);
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.toggleJoysticksVisibilityClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.joystickLeft = Utils.findRequiredViewAsType(source, R.id.view_piloting_joystick_left, "field 'joystickLeft'", PilotingJoystick.class);
    target.joystickRight = Utils.findRequiredViewAsType(source, R.id.view_piloting_joystick_right, "field 'joystickRight'", PilotingJoystick.class);
    view = Utils.findRequiredView(source, R.id.jc_left_touch_frame, "field 'touchFrameLeft' and method 'leftTouch$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.touchFrameLeft = Utils.castView(view, R.id.jc_left_touch_frame, "field 'touchFrameLeft'", PilotingJoystickTouchFrame.class);
    viewSource2 = view;
    // Touch events are not debounced: each event of a gesture reaches the controller unfiltered.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        // The controller's boolean is returned unchanged. Under Android's rules, returning false
        // on ACTION_DOWN stops the frame from receiving the rest of that gesture, so the handler
        // must return true to see the moves and the final lift.
        return target.leftTouch$FreeFlight6_worldPlaystoreWithFirmwaresRelease(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.jc_right_touch_frame, "field 'touchFrameRight' and method 'rightTouch$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.touchFrameRight = Utils.castView(view, R.id.jc_right_touch_frame, "field 'touchFrameRight'", PilotingJoystickTouchFrame.class);
    viewSource3 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.rightTouch$FreeFlight6_worldPlaystoreWithFirmwaresRelease(event);
      }
    });
  }

  @Override
  public void unbind() {
    PilotingJoysticksController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.joysticksContainer = null;
    target.toggleJoysticksButton = null;
    target.joystickLeft = null;
    target.joystickRight = null;
    target.touchFrameLeft = null;
    target.touchFrameRight = null;

    // Each listener is removed with the setter that matches how it was added: the click setter for
    // the toggle and the touch setter for both frames.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource2.setOnTouchListener(null);
    viewSource2 = null;
    viewSource3.setOnTouchListener(null);
    viewSource3 = null;
  }
}
