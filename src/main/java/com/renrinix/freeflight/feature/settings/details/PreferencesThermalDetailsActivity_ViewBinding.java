/*
 * Binds a PreferencesThermalDetailsActivity to its title text and to a back control that calls
 * onBackPressed through a debounced listener. unbind clears the title field and the listener, and
 * it throws if called again after the first time.
 */
package com.renrinix.freeflight.feature.settings.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PreferencesThermalDetailsActivity_ViewBinding implements Unbinder {
  private PreferencesThermalDetailsActivity target;

  private View view7f0b00de;

  /**
   * Searches from the window's decor view, so the activity layout has to be in place before this
   * constructor runs.
   */
  public PreferencesThermalDetailsActivity_ViewBinding(PreferencesThermalDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreferencesThermalDetailsActivity_ViewBinding(final PreferencesThermalDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.preferences_details_thermal_title, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.preferences_details_back, "method 'onBackPressed'");
    view7f0b00de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesThermalDetailsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleText = null;

    // Removing the listener drops the button's hold on the activity, because the listener captured
    // target.
    view7f0b00de.setOnClickListener(null);
    view7f0b00de = null;
  }
}
