/*
 * Fills a PilotingCoordinatesView's root, icon and coordinate-text fields from a view tree and
 * clears them on unbind. The layout holding these ids must already be in place when the binding is
 * built, because each lookup throws otherwise.
 */
package com.renrinix.freeflight.piloting.coordinates;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingCoordinatesView_ViewBinding implements Unbinder {
  private PilotingCoordinatesView target;

  /**
   * Uses the view itself as the search root, for a view whose children were already inflated into
   * it.
   */
  public PilotingCoordinatesView_ViewBinding(PilotingCoordinatesView target) {
    this(target, target);
  }

  public PilotingCoordinatesView_ViewBinding(PilotingCoordinatesView target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.piloting_coordinates_root_view, "field 'rootView'", ViewGroup.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.piloting_coordinates_icon, "field 'iconView'", ImageView.class);
    target.coordinateView = Utils.findRequiredViewAsType(source, R.id.piloting_coordinates_coordinate, "field 'coordinateView'", TextView.class);
  }

  @Override
  public void unbind() {
    PilotingCoordinatesView target = this.target;
    // Clearing this.target before the fields makes any repeated call throw instead of nulling the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.iconView = null;
    target.coordinateView = null;
  }
}
