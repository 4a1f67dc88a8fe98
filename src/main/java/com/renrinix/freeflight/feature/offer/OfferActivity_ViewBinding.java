/*
 * Wires OfferActivity's on-screen views to its fields and click handlers, and removes that wiring
 * on unbind. The one-argument constructor searches from the window's decor view and hands off to
 * the two-argument one. That constructor fills viewPager, viewPagerIndicator and shareButton, and
 * routes share and back taps to shareOffer and backPressed. The two clicked views are also kept in
 * private fields so unbind can detach their listeners, and unbind works only once per binding.
 */
package com.renrinix.freeflight.feature.offer;

import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.ViewPagerIndicator;

public final class OfferActivity_ViewBinding implements Unbinder {
  private OfferActivity target;

  /**
   * Kept only so unbind can remove the share listener; view7f090179 does the same for the back
   * button.
   */
  private View view7f09018e;

  private View view7f090179;

  public OfferActivity_ViewBinding(OfferActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OfferActivity_ViewBinding(final OfferActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_offers, "field 'viewPager'", ViewPager.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.viewpagerindicator_offers, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    // One lookup serves both the field and the handler: findRequiredView throws if no view has
    // this id, and castView throws if the view is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.button_share, "field 'shareButton' and method 'shareOffer'");
    target.shareButton = Utils.castView(view, R.id.button_share, "field 'shareButton'", ImageButton.class);
    view7f09018e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareOffer();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "method 'backPressed'");
    view7f090179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backPressed();
      }
    });
  }

  @Override
  public void unbind() {
    OfferActivity target = this.target;
    // A second unbind fails here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.viewPagerIndicator = null;
    target.shareButton = null;

    // Each listener captures target, so removing them drops the views' hold on the activity.
    view7f09018e.setOnClickListener(null);
    view7f09018e = null;
    view7f090179.setOnClickListener(null);
    view7f090179 = null;
  }
}
