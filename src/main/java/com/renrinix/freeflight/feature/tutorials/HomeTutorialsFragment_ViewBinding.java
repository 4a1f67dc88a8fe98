/*
 * Binds a HomeTutorialsFragment to its menu list, pager and pager indicator, and sends back-button
 * clicks to closeTutorials. The fragment supplies the inflated view as source. unbind may run only
 * once and clears the three fields and the listener.
 */
package com.renrinix.freeflight.feature.tutorials;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.ViewPagerIndicator;

public final class HomeTutorialsFragment_ViewBinding implements Unbinder {
  private HomeTutorialsFragment target;

  private View backButtonView;

  public HomeTutorialsFragment_ViewBinding(final HomeTutorialsFragment target, View source) {
    this.target = target;

    View view;
    target.menuListView = Utils.findRequiredViewAsType(source, R.id.tutorials_menu_list_view, "field 'menuListView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorials_viewPager, "field 'viewPager'", ViewPager.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.tutorials_viewPagerIndicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    // The back button is not stored on the fragment; only backButtonView keeps it, so that unbind
    // can detach the listener.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'closeTutorials'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeTutorials();
      }
    });
  }

  @Override
  public void unbind() {
    HomeTutorialsFragment target = this.target;
    // Checked before anything is cleared, so a repeated call throws rather than reaching the
    // already null backButtonView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuListView = null;
    target.viewPager = null;
    target.viewPagerIndicator = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
