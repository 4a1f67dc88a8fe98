/*
 * Binds a PilotingTopBarController's left and right top bar views. Clicks on both the minimum and
 * the maximum temperature views go to the same onThermalItemClicked handler. The two clickable
 * views are kept here rather than on the target, so unbind can clear the target's fields and then
 * remove both listeners. Only the constructor that takes a source view exists, so the caller must
 * pass the root that contains these ids.
 */
package com.renrinix.freeflight.piloting.topbar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingTopBarController_ViewBinding implements Unbinder {
  private PilotingTopBarController target;

  /**
   * This field and maxTemperatureView exist only so unbind can detach their click listeners.
   */
  private View minTemperatureView;

  private View maxTemperatureView;

  public PilotingTopBarController_ViewBinding(final PilotingTopBarController target, View source) {
    this.target = target;

    View view;
    target.mTopBarLeftView = Utils.findRequiredViewAsType(source, R.id.view_piloting_top_bar_left, "field 'mTopBarLeftView'", PilotingTopBarLeftView.class);
    target.mTopBarRightView = Utils.findRequiredViewAsType(source, R.id.view_piloting_top_bar_right, "field 'mTopBarRightView'", PilotingTopBarRightView.class);
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_min_temperature, "method 'onThermalItemClicked'");
    minTemperatureView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive in quick succession, so a
    // rapid double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThermalItemClicked();
      }
    });
    // The maximum view calls the same handler as the minimum view, so the handler cannot tell
    // which reading was tapped.
    view = Utils.findRequiredView(source, R.id.piloting_top_bar_max_temperature, "method 'onThermalItemClicked'");
    maxTemperatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onThermalItemClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingTopBarController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBarLeftView = null;
    target.mTopBarRightView = null;

    // Each stored view must be non-null here, which holds only after the constructor completed.
    minTemperatureView.setOnClickListener(null);
    minTemperatureView = null;
    maxTemperatureView.setOnClickListener(null);
    maxTemperatureView = null;
  }
}
