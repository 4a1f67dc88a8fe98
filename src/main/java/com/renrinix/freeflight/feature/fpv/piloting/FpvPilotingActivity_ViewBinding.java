/*
 * Binds an FpvPilotingActivity to its screen. The settings and see-through buttons are stored as
 * ImageButton fields and also forward clicks. The back button and the top and bottom touch zones
 * only forward clicks to the matching activity methods. Every clickable view is kept in a field of
 * this binding so unbind can detach its listener after the activity fields are nulled. A binding
 * can be unbound once; a second call throws.
 */
package com.renrinix.freeflight.feature.fpv.piloting;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class FpvPilotingActivity_ViewBinding implements Unbinder {
  private FpvPilotingActivity target;

  private View settingsButtonView;

  private View seeThroughButtonView;

  private View backButtonView;

  private View topTouchZoneView;

  private View bottomTouchZoneView;

  public FpvPilotingActivity_ViewBinding(FpvPilotingActivity target) {
    // With no explicit root, the search starts at the window's decor view, so the activity's
    // layout must already be set or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public FpvPilotingActivity_ViewBinding(final FpvPilotingActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both uses: the view is found once, and castView then checks that it is an
    // ImageButton before it is stored and given a listener.
    view = Utils.findRequiredView(source, R.id.button_settings, "field 'settingsButton' and method 'onSettingsClicked'");
    target.settingsButton = Utils.castView(view, R.id.button_settings, "field 'settingsButton'", ImageButton.class);
    settingsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_see_through, "field 'seeThroughButton' and method 'onSeeThroughClicked'");
    target.seeThroughButton = Utils.castView(view, R.id.button_see_through, "field 'seeThroughButton'", ImageButton.class);
    seeThroughButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeeThroughClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackButtonPressed'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonPressed();
      }
    });
    // The touch zones have no activity field, so only their click handlers are attached.
    view = Utils.findRequiredView(source, R.id.activity_fpv_top_touch_zone, "method 'onTopZoneClicked'");
    topTouchZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopZoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_fpv_bottom_touch_zone, "method 'onBottomZoneClicked'");
    bottomTouchZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomZoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FpvPilotingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two buttons that have activity fields are nulled on the activity; the other three
    // views were never assigned to it.
    target.settingsButton = null;
    target.seeThroughButton = null;

    settingsButtonView.setOnClickListener(null);
    settingsButtonView = null;
    seeThroughButtonView.setOnClickListener(null);
    seeThroughButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    topTouchZoneView.setOnClickListener(null);
    topTouchZoneView = null;
    bottomTouchZoneView.setOnClickListener(null);
    bottomTouchZoneView = null;
  }
}
