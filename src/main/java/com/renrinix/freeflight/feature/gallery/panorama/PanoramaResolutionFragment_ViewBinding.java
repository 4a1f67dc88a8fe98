/*
 * Binds the good-quality and high-quality resolution items to ResolutionItemView fields of a
 * PanoramaResolutionFragment and routes taps on both to the single onResolutionClicked handler.
 * Because the clicked view is passed along, the fragment can tell the choices apart: a tap on the
 * high-quality item arrives with v being the same object as highResolutionView. unbind nulls both
 * fields and removes both listeners, and it can run only once.
 */
package com.renrinix.freeflight.feature.gallery.panorama;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.gallery.panorama.view.ResolutionItemView;

public final class PanoramaResolutionFragment_ViewBinding implements Unbinder {
  private PanoramaResolutionFragment target;

  private View view7f0a067a;

  private View view7f0a067b;

  public PanoramaResolutionFragment_ViewBinding(final PanoramaResolutionFragment target,
      View source) {
    this.target = target;

    View view;
    // castView throws IllegalStateException naming goodResolutionView if the view found under this
    // id is not a ResolutionItemView.
    view = Utils.findRequiredView(source, R.id.panorama_resolution_good_quality, "field 'goodResolutionView' and method 'onResolutionClicked'");
    target.goodResolutionView = Utils.castView(view, R.id.panorama_resolution_good_quality, "field 'goodResolutionView'", ResolutionItemView.class);
    view7f0a067a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the tapped view itself, which here is always goodResolutionView.
        target.onResolutionClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_resolution_high_quality, "field 'highResolutionView' and method 'onResolutionClicked'");
    target.highResolutionView = Utils.castView(view, R.id.panorama_resolution_high_quality, "field 'highResolutionView'", ResolutionItemView.class);
    view7f0a067b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Same handler as above; here v is always highResolutionView.
        target.onResolutionClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    PanoramaResolutionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goodResolutionView = null;
    target.highResolutionView = null;

    // Both listeners are removed so neither anonymous class keeps the fragment reachable through
    // its view.
    view7f0a067a.setOnClickListener(null);
    view7f0a067a = null;
    view7f0a067b.setOnClickListener(null);
    view7f0a067b = null;
  }
}
