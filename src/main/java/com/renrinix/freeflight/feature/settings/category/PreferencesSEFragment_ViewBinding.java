/*
 * Finds the SE settings views inside a source view and assigns them to fields of a
 * PreferencesSEFragment, then hooks the reset button to its onResetAllClicked method. The reset
 * button gets a listener but no field, so this binder holds the only reference used to detach it.
 * unbind nulls each assigned field, removes that listener, and throws if it is called a second
 * time.
 */
package com.renrinix.freeflight.feature.settings.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView;

public final class PreferencesSEFragment_ViewBinding implements Unbinder {
  private PreferencesSEFragment target;

  /**
   * The sole stored reference to the reset button, needed because the fragment has no field for
   * it.
   */
  private View resetButtonView;

  public PreferencesSEFragment_ViewBinding(final PreferencesSEFragment target, View source) {
    this.target = target;

    View view;
    target.lightSwitchView = Utils.findRequiredViewAsType(source, R.id.se_light_switch_group, "field 'lightSwitchView'", DoubleChoiceGroupView.class);
    target.logSwitchLayout = Utils.findRequiredViewAsType(source, R.id.se_log_switch_layout, "field 'logSwitchLayout'", ViewGroup.class);
    target.logSwitchButton = Utils.findRequiredViewAsType(source, R.id.se_log_switch_button, "field 'logSwitchButton'", Button.class);
    target.logSwitchStatusLabel = Utils.findRequiredViewAsType(source, R.id.se_log_switch_off_status_label, "field 'logSwitchStatusLabel'", TextView.class);
    target.logSwitchRebootLabel = Utils.findRequiredViewAsType(source, R.id.se_log_switch_off_reboot_label, "field 'logSwitchRebootLabel'", TextView.class);
    target.rthSwitchView = Utils.findRequiredViewAsType(source, R.id.se_rth_switch_group, "field 'rthSwitchView'", DoubleChoiceGroupView.class);
    // This lookup binds a method only, so it uses findRequiredView without a cast. A missing id
    // still throws, and the message names onResetAllClicked.
    view = Utils.findRequiredView(source, R.id.preferences_se_reset_button, "method 'onResetAllClicked'");
    resetButtonView = view;
    // A debounced listener, so quick repeated taps on reset are collapsed rather than each calling
    // onResetAllClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetAllClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesSEFragment target = this.target;
    // Guards against double unbinding. Clearing this.target next makes any later call fail here as
    // well.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment stops holding views it no longer owns.
    target.lightSwitchView = null;
    target.logSwitchLayout = null;
    target.logSwitchButton = null;
    target.logSwitchStatusLabel = null;
    target.logSwitchRebootLabel = null;
    target.rthSwitchView = null;

    // The listener captures target, so detaching it keeps the view from referencing the fragment.
    resetButtonView.setOnClickListener(null);
    resetButtonView = null;
  }
}
