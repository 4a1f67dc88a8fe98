/*
 * Binds GPSAccessActivity's description text and its allow button, and resolves R.color.white into
 * textColor. Allow taps go to onClickAllowAccess$FreeFlight6_worldPlaystoreWithFirmwaresRelease.
 * Given only the activity, the binding searches from the window's decor view; the two-argument
 * form accepts any root. unbind clears description and the allow listener, and it works once.
 */
package com.renrinix.freeflight.feature.onboarding;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class GPSAccessActivity_ViewBinding implements Unbinder {
  private GPSAccessActivity target;

  private View view7f090064;

  public GPSAccessActivity_ViewBinding(GPSAccessActivity target) {
    // The decor view is the top of the window's view hierarchy, so views set as the activity's
    // content are found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public GPSAccessActivity_ViewBinding(final GPSAccessActivity target, View source) {
    this.target = target;

    View view;
    target.description = Utils.findRequiredViewAsType(source, R.id.gps_access_description, "field 'description'", TextView.class);
    // The allow button is not stored on the activity; only view7f090064 keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.gps_access_allow, "method 'onClickAllowAccess$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f090064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAllowAccess$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The color is read from source's context at bind time.
    target.textColor = ContextCompat.getColor(source.getContext(), R.color.white);
  }

  @Override
  public void unbind() {
    GPSAccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;

    view7f090064.setOnClickListener(null);
    view7f090064 = null;
  }
}
