/*
 * Binds the four PanoramaTypeView options (sphere, tiny planet, tunnel, custom) and a generate
 * Button into a Panorama360TypeChoiceFragment, giving each view its own no-argument click handler.
 * Because each option calls a distinct method, the fragment learns the chosen type from which
 * method runs, not from a view argument. unbind mirrors the constructor: it nulls all five fields,
 * removes all five listeners, and throws if the bindings were already cleared.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.gallery.panorama.view.PanoramaTypeView;

public final class Panorama360TypeChoiceFragment_ViewBinding implements Unbinder {
  private Panorama360TypeChoiceFragment target;

  /**
   * Each of these five fields holds one clickable view, and each is read again only in unbind.
   */
  private View view7f0a0698;

  private View view7f0a0697;

  private View view7f0a069b;

  private View view7f0a0690;

  private View view7f0a0693;

  public Panorama360TypeChoiceFragment_ViewBinding(
      final Panorama360TypeChoiceFragment target, View source) {
    this.target = target;

    View view;
    // If any of the five lookups throws, the constructor stops at that point. Views bound before
    // it already carry their fields and listeners, and no Unbinder exists to clear them.
    view = Utils.findRequiredView(source, R.id.panorama_type_sphere_view, "field 'sphereView' and method 'onSphereClicked'");
    target.sphereView = Utils.castView(view, R.id.panorama_type_sphere_view, "field 'sphereView'", PanoramaTypeView.class);
    view7f0a0698 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Runs on the main thread when the sphere view is tapped, with debouncing applied.
        target.onSphereClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_type_planet_view, "field 'tinyPlanetView' and method 'onTinyPlanetClicked'");
    target.tinyPlanetView = Utils.castView(view, R.id.panorama_type_planet_view, "field 'tinyPlanetView'", PanoramaTypeView.class);
    view7f0a0697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTinyPlanetClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_type_tunnel_view, "field 'tunnelView' and method 'onTunnelClicked'");
    target.tunnelView = Utils.castView(view, R.id.panorama_type_tunnel_view, "field 'tunnelView'", PanoramaTypeView.class);
    view7f0a069b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTunnelClicked();
      }
    });
    // The custom option follows the same pattern: it is found, cast to PanoramaTypeView, and then
    // given a listener.
    view = Utils.findRequiredView(source, R.id.panorama_type_custom_view, "field 'customView' and method 'onCustomClicked'");
    target.customView = Utils.castView(view, R.id.panorama_type_custom_view, "field 'customView'", PanoramaTypeView.class);
    view7f0a0690 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCustomClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_type_generate_button, "field 'generateButton' and method 'onGenerateClicked'");
    target.generateButton = Utils.castView(view, R.id.panorama_type_generate_button, "field 'generateButton'", Button.class);
    view7f0a0693 = view;
    // A second tap on generate that lands before the debouncing listener re-enables itself is
    // dropped, so onGenerateClicked is not called twice for it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGenerateClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Panorama360TypeChoiceFragment target = this.target;
    // Clearing target before anything else makes any later call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sphereView = null;
    target.tinyPlanetView = null;
    target.tunnelView = null;
    target.customView = null;
    target.generateButton = null;

    // Listeners are removed in the order they were set, and each reference is dropped only after
    // its listener is gone.
    view7f0a0698.setOnClickListener(null);
    view7f0a0698 = null;
    view7f0a0697.setOnClickListener(null);
    view7f0a0697 = null;
    view7f0a069b.setOnClickListener(null);
    view7f0a069b = null;
    view7f0a0690.setOnClickListener(null);
    view7f0a0690 = null;
    view7f0a0693.setOnClickListener(null);
    view7f0a0693 = null;
  }
}
