/*
 * Binds the panorama error screen's description TextView and retry Button into a
 * PanoramaErrorFragment. Retry taps go to onRetryClicked and cancel taps to onCancelClicked, and
 * the cancel button has no fragment field. unbind nulls both fields, detaches both listeners, and
 * throws if the bindings were already cleared.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PanoramaErrorFragment_ViewBinding implements Unbinder {
  private PanoramaErrorFragment target;

  private View view7f0a0667;

  private View view7f0a0665;

  public PanoramaErrorFragment_ViewBinding(final PanoramaErrorFragment target, View source) {
    this.target = target;

    View view;
    // If this lookup throws, neither button has a listener yet, because it runs before both of
    // them.
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.panorama_error_description, "field 'descriptionView'", TextView.class);
    // The retry button is found once and then cast, since it serves both as a field and as a click
    // target.
    view = Utils.findRequiredView(source, R.id.panorama_error_retry_button, "field 'retryButton' and method 'onRetryClicked'");
    target.retryButton = Utils.castView(view, R.id.panorama_error_retry_button, "field 'retryButton'", Button.class);
    view7f0a0667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetryClicked();
      }
    });
    // The cancel button is tracked only by this binder, which lets unbind clear its listener.
    view = Utils.findRequiredView(source, R.id.panorama_error_cancel_button, "method 'onCancelClicked'");
    view7f0a0665 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PanoramaErrorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.retryButton = null;

    // Removing both listeners stops the anonymous classes from holding the fragment through the
    // buttons after unbind.
    view7f0a0667.setOnClickListener(null);
    view7f0a0667 = null;
    view7f0a0665.setOnClickListener(null);
    view7f0a0665 = null;
  }
}
