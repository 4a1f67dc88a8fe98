/*
 * Sends clicks on the go-back and no-account buttons of SkipAccountCreationFragment to the
 * fragment's back and continue handlers through debounced listeners, and detaches both in unbind.
 * No fragment fields are assigned, so unbind only clears this object's own references.
 */
package com.renrinix.freeflight.authentication;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SkipAccountCreationFragment_ViewBinding implements Unbinder {
  private SkipAccountCreationFragment target;

  private View backButton;

  private View continueButton;

  public SkipAccountCreationFragment_ViewBinding(final SkipAccountCreationFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.skipAccountLayout_btn_goBack, "method 'onBackPressed'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.skipAccountLayout_btn_noAccount, "method 'continueWithoutRegister$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    continueButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueWithoutRegister$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // No fragment field needs clearing afterwards, so target is checked and nulled directly
    // without a local copy. A second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backButton.setOnClickListener(null);
    backButton = null;
    continueButton.setOnClickListener(null);
    continueButton = null;
  }
}
