/*
 * Wires a flight activity's top bar, title, tab layout and pager fields, and gives its favourite,
 * share and back buttons click handlers; unbind undoes all of it. Each click listener captures the
 * activity, so the three clicked views are kept in fields and their listeners are removed on
 * unbind to drop those references. The lookups throw if a required view id is missing or has the
 * wrong type.
 */
package com.renrinix.freeflight.myparrot.flights;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CustomSwipeViewPager;

public final class MyParrotFlightActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  private MyParrotFlightActivity target;

  private View favClickView;

  private View shareClickView;

  private View backButtonView;

  public MyParrotFlightActivity_ViewBinding(MyParrotFlightActivity target) {
    // Searches the window's decor view, so the views are found only once the activity's content
    // view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public MyParrotFlightActivity_ViewBinding(final MyParrotFlightActivity target, View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_topbar, "field 'topBarView'", ViewGroup.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_title, "field 'titleView'", TextView.class);
    View view;
    // The description string only feeds the exception message when the id is absent; castView then
    // checks the type separately because the same view also receives the click handler.
    view = Utils.findRequiredView(source, R.id.myparrot_flight_fav, "field 'favView' and method 'onFavClicked'");
    target.favView = Utils.castView(view, R.id.myparrot_flight_fav, "field 'favView'", ImageButton.class);
    favClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.myparrot_flight_share, "field 'shareView' and method 'onShareClicked'");
    target.shareView = Utils.castView(view, R.id.myparrot_flight_share, "field 'shareView'", ImageButton.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    target.tabView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_tabLayout, "field 'tabView'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_viewPager, "field 'viewPager'", CustomSwipeViewPager.class);
    // The back button gets only a click handler and no field, so nothing is nulled for it on the
    // target.
    view = Utils.findRequiredView(source, R.id.myparrot_flight_back, "method 'onBackClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyParrotFlightActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.titleView = null;
    target.favView = null;
    target.shareView = null;
    target.tabView = null;
    target.viewPager = null;

    // The views kept in this binding are needed here because back has no target field and the
    // other target fields were just nulled.
    favClickView.setOnClickListener(null);
    favClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
