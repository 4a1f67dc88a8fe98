/*
 * Connects AdobeOfferDetailsFragment's root view and two buttons found under source. Back taps
 * call onBackClicked and start-trial taps call onStartTrialClicked. rootView is stored as a plain
 * View with no cast. unbind clears rootView and both listeners, and it may run only once.
 */
package com.renrinix.freeflight.feature.offer.adobe;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AdobeOfferDetailsFragment_ViewBinding implements Unbinder {
  private AdobeOfferDetailsFragment target;

  private View view7f090024;

  private View view7f090033;

  public AdobeOfferDetailsFragment_ViewBinding(final AdobeOfferDetailsFragment target, View source) {
    this.target = target;

    View view;
    // No type check happens here because the field accepts any View, but a missing id still
    // throws.
    target.rootView = Utils.findRequiredView(source, R.id.adobe_offer_details_root, "field 'rootView'");
    // The back button has no fragment field; its view lives only in view7f090024 so unbind can
    // reach it.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    view7f090024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.adobe_offer_details_start_trial, "method 'onStartTrialClicked'");
    view7f090033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartTrialClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AdobeOfferDetailsFragment target = this.target;
    // A repeated unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    view7f090024.setOnClickListener(null);
    view7f090024 = null;
    view7f090033.setOnClickListener(null);
    view7f090033 = null;
  }
}
