/*
 * Binds a PreferencesSliderView on top of the base row binding: a title, a value label and a
 * SeekBar. unbind clears these before the parent clears its own field.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PreferencesSliderView_ViewBinding extends AbsPreferencesRowView_ViewBinding {
  private PreferencesSliderView target;

  public PreferencesSliderView_ViewBinding(PreferencesSliderView target) {
    this(target, target);
  }

  public PreferencesSliderView_ViewBinding(PreferencesSliderView target, View source) {
    super(target, source);
    this.target = target;

    // titleView uses the same id as the inherited descriptionView, so after construction both
    // fields point at the same TextView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.preferences_row_description, "field 'titleView'", TextView.class);
    target.valueView = Utils.findRequiredViewAsType(source, R.id.preferences_slider_value, "field 'valueView'", TextView.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.preferences_slider_view, "field 'slider'", SeekBar.class);
  }

  @Override
  public void unbind() {
    PreferencesSliderView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleView = null;
    target.valueView = null;
    target.slider = null;

    // The parent unbind runs last and clears descriptionView.
    super.unbind();
  }
}
