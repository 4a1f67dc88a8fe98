/*
 * Wires a ParentalConsentFragment to its layout: two text fields; agree and disagree views that
 * are stored in fields and also route clicks to the matching fragment methods; and a back button
 * that only routes clicks to onBackPressed. The three clickable views are kept in this binding so
 * unbind can remove their listeners before dropping them. Every listener is a
 * DebouncingOnClickListener, which drops further clicks on any such listener until the main thread
 * has run a posted re-enable step.
 */
package com.renrinix.freeflight.authentication.registration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ParentalConsentFragment_ViewBinding implements Unbinder {
  private ParentalConsentFragment target;

  private View view7f0a06a0;

  private View view7f0a06a3;

  private View view7f0a00d6;

  public ParentalConsentFragment_ViewBinding(final ParentalConsentFragment target, View source) {
    this.target = target;

    View view;
    target.detailsText = Utils.findRequiredViewAsType(source, R.id.parental_consent_details, "field 'detailsText'", TextView.class);
    target.requestText = Utils.findRequiredViewAsType(source, R.id.parental_consent_request, "field 'requestText'", TextView.class);
    // The same found view feeds both the field, via castView, and the click listener; castView
    // throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.parental_consent_agree_button, "field 'parentalConsentGranted' and method 'parentalConsentGranted$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.parentalConsentGranted = Utils.castView(view, R.id.parental_consent_agree_button, "field 'parentalConsentGranted'", TextView.class);
    view7f0a06a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentalConsentGranted$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.parental_consent_disagree_button, "field 'parentalConsentDenied' and method 'parentalConsentDenied$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.parentalConsentDenied = Utils.castView(view, R.id.parental_consent_disagree_button, "field 'parentalConsentDenied'", TextView.class);
    view7f0a06a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentalConsentDenied$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
    view7f0a00d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    ParentalConsentFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails at once instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailsText = null;
    target.requestText = null;
    target.parentalConsentGranted = null;
    target.parentalConsentDenied = null;

    // Listeners are cleared before the references are dropped because each anonymous listener
    // captures target, and the views would otherwise keep the fragment reachable.
    view7f0a06a0.setOnClickListener(null);
    view7f0a06a0 = null;
    view7f0a06a3.setOnClickListener(null);
    view7f0a06a3 = null;
    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
  }
}
