/*
 * Connects PreferencesFragment to its category list and its close button, both found in the
 * fragment's root view. Clicks on the close button go to closeSettings. unbind clears the list
 * reference and then detaches that click listener. If either view is missing or of the wrong type,
 * the constructor throws.
 */
package com.renrinix.freeflight.feature.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PreferencesFragment_ViewBinding implements Unbinder {
  private PreferencesFragment target;

  /**
   * Kept only so unbind can remove the click listener from the close button.
   */
  private View view7f0b03e7;

  public PreferencesFragment_ViewBinding(final PreferencesFragment target, View source) {
    this.target = target;

    View view;
    target.categoryListView = Utils.findRequiredViewAsType(source, R.id.preferences_category_list_view, "field 'categoryListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.preferences_close_button, "method 'closeSettings'");
    view7f0b03e7 = view;
    // The debouncing listener lets only one of several quick taps through, so a double tap does
    // not run closeSettings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeSettings();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail at the null check above.
    this.target = null;

    target.categoryListView = null;

    view7f0b03e7.setOnClickListener(null);
    view7f0b03e7 = null;
  }
}
