/*
 * Attaches the two views a PilotingCoordinatesController needs, looked up under a caller-supplied
 * root, and detaches them again. The constructor fills the controller's fields at once, and unbind
 * clears them and may run only once.
 */
package com.renrinix.freeflight.piloting.coordinates;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingCoordinatesController_ViewBinding implements Unbinder {
  private PilotingCoordinatesController target;

  public PilotingCoordinatesController_ViewBinding(PilotingCoordinatesController target,
      View source) {
    this.target = target;

    target.pilotingCoordinatesView = Utils.findRequiredViewAsType(source, R.id.piloting_coordinates_root_view, "field 'pilotingCoordinatesView'", PilotingCoordinatesView.class);
    target.coordinatesReticle = Utils.findRequiredViewAsType(source, R.id.piloting_coordinates_reticle, "field 'coordinatesReticle'", ImageView.class);
  }

  @Override
  public void unbind() {
    PilotingCoordinatesController target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pilotingCoordinatesView = null;
    target.coordinatesReticle = null;
  }
}
