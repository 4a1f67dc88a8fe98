/*
 * Binds PreferencesPilotingFragment to its layout. The constructor fills the scroll view and tab
 * fields, five PreferencesSliderView fields and the banked-turn DoubleChoiceGroupView. It then
 * attaches one click listener for reset and two focus listeners for the video and sport tabs, each
 * calling back into the fragment. unbind nulls those fields and detaches the three listeners
 * through the three stored views. A lookup throws when an id is missing or the view type differs,
 * and a second unbind throws.
 */
package com.renrinix.freeflight.feature.settings.category;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView;
import com.renrinix.freeflight.feature.settings.view.PreferencesSliderView;

public final class PreferencesPilotingFragment_ViewBinding implements Unbinder {
  private PreferencesPilotingFragment target;

  /**
   * Reset button view, stored only so unbind can clear its click listener; the two fields below
   * serve the video and sport tab views the same way.
   */
  private View view2131362855;

  private View view2131362865;

  private View view2131362864;

  @UiThread
  public PreferencesPilotingFragment_ViewBinding(final PreferencesPilotingFragment target,
      View source) {
    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.preferences_piloting_scroll_view, "field 'mScrollView'", NestedScrollView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.preferences_piloting_tab_layout, "field 'mTabLayout'", RelativeLayout.class);
    target.mTabView = Utils.findRequiredView(source, R.id.preferences_piloting_tab_selected, "field 'mTabView'");
    // Field and id names differ here: pitchRollAngleSlider comes from
    // preferences_piloting_horizontal_speed and pitchRollVelocitySlider from
    // preferences_piloting_acceleration. The pairing is fixed by id, so renaming an id means
    // editing the matching line.
    target.pitchRollAngleSlider = Utils.findRequiredViewAsType(source, R.id.preferences_piloting_horizontal_speed, "field 'pitchRollAngleSlider'", PreferencesSliderView.class);
    target.pitchRollVelocitySlider = Utils.findRequiredViewAsType(source, R.id.preferences_piloting_acceleration, "field 'pitchRollVelocitySlider'", PreferencesSliderView.class);
    target.verticalSpeedSlider = Utils.findRequiredViewAsType(source, R.id.preferences_piloting_vertical_speed, "field 'verticalSpeedSlider'", PreferencesSliderView.class);
    target.rotationSpeedSlider = Utils.findRequiredViewAsType(source, R.id.preferences_piloting_rotation_speed, "field 'rotationSpeedSlider'", PreferencesSliderView.class);
    target.cameraTiltSlider = Utils.findRequiredViewAsType(source, R.id.preferences_piloting_camera_tilt, "field 'cameraTiltSlider'", PreferencesSliderView.class);
    target.bankedTurn = Utils.findRequiredViewAsType(source, R.id.preferences_piloting_banked_turn, "field 'bankedTurn'", DoubleChoiceGroupView.class);
    // The reset view gets no field in the fragment; it is reached only through this listener and
    // the stored reference.
    view = Utils.findRequiredView(source, R.id.preferences_piloting_reset_button, "method 'resetAll'");
    view2131362855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferences_piloting_tab_video, "method 'selectVideoPreset'");
    view2131362865 = view;
    // A focus listener rather than a click listener: selectVideoPreset runs on each focus change
    // of the tab, and the gained-or-lost boolean is not passed on.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.selectVideoPreset();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferences_piloting_tab_sport, "method 'selectSportPreset'");
    view2131362864 = view;
    // Same rule for the sport tab: selectSportPreset runs whenever its focus changes, in either
    // direction.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.selectSportPreset();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesPilotingFragment target = this.target;
    // A null target means unbind already ran; calling it again throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mTabLayout = null;
    target.mTabView = null;
    target.pitchRollAngleSlider = null;
    target.pitchRollVelocitySlider = null;
    target.verticalSpeedSlider = null;
    target.rotationSpeedSlider = null;
    target.cameraTiltSlider = null;
    target.bankedTurn = null;

    // The listeners close over the constructor's target, so they are removed here; otherwise a
    // click or focus change after unbind would still call into the fragment.
    view2131362855.setOnClickListener(null);
    view2131362855 = null;
    view2131362865.setOnFocusChangeListener(null);
    view2131362865 = null;
    view2131362864.setOnFocusChangeListener(null);
    view2131362864 = null;
  }
}
