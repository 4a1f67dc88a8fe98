/*
 * Binds the map preload tutorial of a MapPreloadTutoFragment: its description text goes into a
 * field, and the back and OK views call the fragment's back and end-tutorial handlers. Both
 * clickable views are kept only in this class's holders so unbind can remove their listeners;
 * unbind also clears the text field and throws if run twice.
 */
package com.renrinix.freeflight.feature.mappreload;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MapPreloadTutoFragment_ViewBinding implements Unbinder {
  private MapPreloadTutoFragment target;

  private View backButtonView;

  private View understoodButtonView;

  /**
   * target is final so the anonymous listeners can capture it; source must be the fragment's
   * inflated view, or the required lookups throw.
   */
  public MapPreloadTutoFragment_ViewBinding(final MapPreloadTutoFragment target, View source) {
    this.target = target;

    target.tutoDescription = Utils.findRequiredViewAsType(source, R.id.map_preload_tuto_description, "field 'tutoDescription'", TextView.class);
    View view;
    // This back view uses a tutorial-specific ID rather than button_back, and like the OK view it
    // gets no field on the fragment.
    view = Utils.findRequiredView(source, R.id.map_preload_tuto_back, "method 'onButtonBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_preload_tuto_ok, "method 'endTuto$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    understoodButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.endTuto$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    MapPreloadTutoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutoDescription = null;

    // Clearing both listeners releases the fragment captured by the anonymous classes.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    understoodButtonView.setOnClickListener(null);
    understoodButtonView = null;
  }
}
