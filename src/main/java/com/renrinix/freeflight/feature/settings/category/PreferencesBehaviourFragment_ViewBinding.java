/*
 * Binds the behaviour settings screen into PreferencesBehaviourFragment, all from the fragment's
 * root view. It binds a scroll view, a tab strip, the sliders and two-choice groups for flight
 * tuning, four preset tabs and a reset button. Each preset tab forwards focus changes to a
 * preset-selecting method on the fragment, and the reset button forwards clicks to resetAll. The
 * five views that get listeners are also stored here, so that unbind can detach their listeners
 * after it clears the fragment's view fields. Build one binding per inflated view and call unbind
 * once when that view is destroyed.
 */
package com.renrinix.freeflight.feature.settings.category;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView;
import com.renrinix.freeflight.feature.settings.view.PreferencesSliderView;

public final class PreferencesBehaviourFragment_ViewBinding implements Unbinder {
  private PreferencesBehaviourFragment target;

  /**
   * This field and the four below hold the views that were given listeners; they exist only so
   * unbind can remove those listeners.
   */
  private View view7f0b01b0;

  private View view7f0b01b2;

  private View view7f0b01b3;

  private View view7f0b01af;

  private View view7f0b01b4;

  public PreferencesBehaviourFragment_ViewBinding(final PreferencesBehaviourFragment target,
      View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_tab_layout, "field 'tabLayout'", ConstraintLayout.class);
    // tabView is found without a type check, so any View at that id is accepted.
    target.tabView = Utils.findRequiredView(source, R.id.preferences_behaviour_tab_selected, "field 'tabView'");
    target.reactivitySlider = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_reactivity, "field 'reactivitySlider'", PreferencesSliderView.class);
    target.horizonGroup = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_camera_roll, "field 'horizonGroup'", DoubleChoiceGroupView.class);
    target.cameraTiltSlider = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_camera_tilt, "field 'cameraTiltSlider'", PreferencesSliderView.class);
    target.bankedTurnGroup = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_banked_turn, "field 'bankedTurnGroup'", DoubleChoiceGroupView.class);
    target.pitchRollAngleSlider = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_max_inclination, "field 'pitchRollAngleSlider'", PreferencesSliderView.class);
    target.verticalSpeedSlider = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_vertical_speed, "field 'verticalSpeedSlider'", PreferencesSliderView.class);
    target.rotationSpeedSlider = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_rotation_speed, "field 'rotationSpeedSlider'", PreferencesSliderView.class);
    // The description names both the field and the method, so if the view is missing the error
    // reports both uses.
    view = Utils.findRequiredView(source, R.id.preferences_behaviour_tab_cinematic, "field 'cinematicView' and method 'selectCinematicPreset'");
    // castView throws unless the found view is a LinearLayout, and it runs before any listener is
    // attached.
    target.cinematicView = Utils.castView(view, R.id.preferences_behaviour_tab_cinematic, "field 'cinematicView'", LinearLayout.class);
    view7f0b01b0 = view;
    // hasFocus is not passed on, so selectCinematicPreset runs both when the tab gains focus and
    // when it loses it; the other three tabs behave the same way.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.selectCinematicPreset();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferences_behaviour_tab_racing, "field 'racingView' and method 'selectRacingPreset'");
    target.racingView = Utils.castView(view, R.id.preferences_behaviour_tab_racing, "field 'racingView'", LinearLayout.class);
    view7f0b01b2 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.selectRacingPreset();
      }
    });
    // The film and sport tabs are bound as title text fields, while their containers below get
    // only listeners and no field.
    target.filmTabText = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_tab_film_title, "field 'filmTabText'", TextView.class);
    target.sportTabText = Utils.findRequiredViewAsType(source, R.id.preferences_behaviour_tab_sport_title, "field 'sportTabText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preferences_behaviour_reset_button, "method 'resetAll'");
    view7f0b01af = view;
    // The debouncing listener lets a double tap on reset run resetAll only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.resetAll();
      }
    });
    // Focus changes on the film tab go to selectVideoPreset.
    view = Utils.findRequiredView(source, R.id.preferences_behaviour_tab_film, "method 'selectVideoPreset'");
    view7f0b01b3 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.selectVideoPreset();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferences_behaviour_tab_sport, "method 'selectSportPreset'");
    view7f0b01b4 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View focused, boolean hasFocus) {
        target.selectSportPreset();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesBehaviourFragment target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.tabLayout = null;
    target.tabView = null;
    target.reactivitySlider = null;
    target.horizonGroup = null;
    target.cameraTiltSlider = null;
    target.bankedTurnGroup = null;
    target.pitchRollAngleSlider = null;
    target.verticalSpeedSlider = null;
    target.rotationSpeedSlider = null;
    target.cinematicView = null;
    target.racingView = null;
    target.filmTabText = null;
    target.sportTabText = null;

    // Each anonymous listener captures the fragment, so the listeners are removed to stop these
    // views from keeping it reachable.
    view7f0b01b0.setOnFocusChangeListener(null);
    view7f0b01b0 = null;
    view7f0b01b2.setOnFocusChangeListener(null);
    view7f0b01b2 = null;
    view7f0b01af.setOnClickListener(null);
    view7f0b01af = null;
    view7f0b01b3.setOnFocusChangeListener(null);
    view7f0b01b3 = null;
    view7f0b01b4.setOnFocusChangeListener(null);
    view7f0b01b4 = null;
  }
}
