/*
 * Wires the palette adjustment's value text, minus and plus buttons and root view to its fields
 * and handlers. The two buttons forward raw touch events to the target, while the root gets a
 * debounced click callback. Unbind reverses this by clearing the fields and detaching each
 * listener it attached.
 */
package com.renrinix.freeflight.commons.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PaletteAdjustment_ViewBinding implements Unbinder {
  private PaletteAdjustment target;

  /**
   * Views that carry listeners are kept here so that unbind can still reach them after the
   * target's fields are nulled.
   */
  private View minusButtonView;

  private View plusButtonView;

  private View rootView;

  public PaletteAdjustment_ViewBinding(PaletteAdjustment target) {
    this(target, target);
  }

  public PaletteAdjustment_ViewBinding(final PaletteAdjustment target, View source) {
    this.target = target;

    View view;
    target.valueView = Utils.findRequiredViewAsType(source, R.id.palette_adjustment_value, "field 'valueView'", UnitTextView.class);
    // One lookup serves both the field and the touch handler; castView throws an
    // IllegalStateException if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.palette_adjustment_minus, "field 'minusButton' and method 'onMinusButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.minusButton = Utils.castView(view, R.id.palette_adjustment_minus, "field 'minusButton'", Button.class);
    minusButtonView = view;
    // The handler's boolean goes straight back to Android. True consumes the event, so the
    // button's own touch processing, including its click handling, does not run for that event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onMinusButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.palette_adjustment_plus, "field 'plusButton' and method 'onPlusButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.plusButton = Utils.castView(view, R.id.palette_adjustment_plus, "field 'plusButton'", Button.class);
    plusButtonView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onPlusButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease(event);
      }
    });
    view = Utils.findRequiredView(source, R.id.palette_adjustment_root, "method 'onRootClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    rootView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap on the root calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRootClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    PaletteAdjustment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.valueView = null;
    target.minusButton = null;
    target.plusButton = null;

    // Removing the touch and click listeners releases the anonymous listeners, which hold a
    // reference to the target.
    minusButtonView.setOnTouchListener(null);
    minusButtonView = null;
    plusButtonView.setOnTouchListener(null);
    plusButtonView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
