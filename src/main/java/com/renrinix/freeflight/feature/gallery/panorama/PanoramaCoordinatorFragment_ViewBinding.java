/*
 * Binds the panorama coordinator's back button and title view into a PanoramaCoordinatorFragment
 * and sends back-button taps to its onBackPressed. unbind nulls both fields, removes the single
 * listener and throws if called a second time.
 */
package com.renrinix.freeflight.feature.gallery.panorama;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.MediaTextView;

public final class PanoramaCoordinatorFragment_ViewBinding implements Unbinder {
  private PanoramaCoordinatorFragment target;

  private View view7f0a064b;

  public PanoramaCoordinatorFragment_ViewBinding(final PanoramaCoordinatorFragment target,
      View source) {
    this.target = target;

    View view;
    // No cast is applied, so backButton receives the view exactly as found, while titleView is
    // checked as a MediaTextView.
    view = Utils.findRequiredView(source, R.id.panorama_coordinator_button_back, "field 'backButton' and method 'onBackPressed'");
    target.backButton = view;
    view7f0a064b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.panorama_coordinator_title, "field 'titleView'", MediaTextView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local before clearing the field lets the rest of the method still
    // reach the fragment.
    PanoramaCoordinatorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backButton = null;
    target.titleView = null;

    // The listener goes before the reference; dropping the reference first would leave no way to
    // reach the view.
    view7f0a064b.setOnClickListener(null);
    view7f0a064b = null;
  }
}
