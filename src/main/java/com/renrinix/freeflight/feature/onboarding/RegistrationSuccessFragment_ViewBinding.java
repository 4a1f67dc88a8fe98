/*
 * Binds RegistrationSuccessFragment's instruction subtitle and wires its two buttons.
 * Configure-later taps call configureLater$FreeFlight6_worldPlaystoreWithFirmwaresRelease, and
 * configure-now taps call configureNow$FreeFlight6_worldPlaystoreWithFirmwaresRelease. Neither
 * button is stored on the fragment; their views sit in view7f0901d0 and view7f0901d1 only so
 * unbind can remove the listeners. A lookup throws if an id is missing or the subtitle is not a
 * TextView, and a repeated unbind throws.
 */
package com.renrinix.freeflight.feature.onboarding;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class RegistrationSuccessFragment_ViewBinding implements Unbinder {
  private RegistrationSuccessFragment target;

  private View view7f0901d0;

  private View view7f0901d1;

  public RegistrationSuccessFragment_ViewBinding(final RegistrationSuccessFragment target,
      View source) {
    this.target = target;

    View view;
    target.newAccountInstruction = Utils.findRequiredViewAsType(source, R.id.registration_instruction_subtitle, "field 'newAccountInstruction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.registration_success_configure_later, "method 'configureLater$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0901d0 = view;
    // A second tap that arrives before the first debounced tap is released is dropped, so one
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.configureLater$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_success_configure_now, "method 'configureNow$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0901d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.configureNow$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationSuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail at the check above.
    this.target = null;

    target.newAccountInstruction = null;

    // Removing both listeners frees the fragment captured by the anonymous listeners.
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
    view7f0901d1.setOnClickListener(null);
    view7f0901d1 = null;
  }
}
