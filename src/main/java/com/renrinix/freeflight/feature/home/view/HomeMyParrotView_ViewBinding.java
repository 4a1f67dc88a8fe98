/*
 * Wires the profile-bar child views of a HomeMyParrotView into its fields and later clears them.
 * The one-argument constructor searches inside the target view itself, and the two-argument one
 * searches a given root. unbind may run only once and leaves all five fields null.
 */
package com.renrinix.freeflight.feature.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class HomeMyParrotView_ViewBinding implements Unbinder {
  private HomeMyParrotView target;

  public HomeMyParrotView_ViewBinding(HomeMyParrotView target) {
    // The target is itself a View, so it serves as the root that every ID below is looked up
    // under.
    this(target, target);
  }

  public HomeMyParrotView_ViewBinding(HomeMyParrotView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the ID is absent or the view is not the requested
    // TextView or ImageView, so the layout must hold all five.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.home_profile_bar_user_name, "field 'nameView'", TextView.class);
    target.unreadNotificationCountView = Utils.findRequiredViewAsType(source, R.id.home_profile_bar_notification_count, "field 'unreadNotificationCountView'", TextView.class);
    target.flightCountView = Utils.findRequiredViewAsType(source, R.id.home_profile_bar_flight_count, "field 'flightCountView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.home_profile_bar_profile_image, "field 'imageView'", ImageView.class);
    target.registerView = Utils.findRequiredViewAsType(source, R.id.home_profile_bar_register, "field 'registerView'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeMyParrotView target = this.target;
    // Because target is nulled on the first call, a second unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.unreadNotificationCountView = null;
    target.flightCountView = null;
    target.imageView = null;
    target.registerView = null;
  }
}
