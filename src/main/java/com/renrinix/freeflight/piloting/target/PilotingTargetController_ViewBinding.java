/*
 * Binds the arcade target view into the piloting target controller by resource id within a source
 * view that the caller provides; unbind nulls it and throws on a second call.
 */
package com.renrinix.freeflight.piloting.target;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.target.view.ArcadeTargetView;

public final class PilotingTargetController_ViewBinding implements Unbinder {
  private PilotingTargetController target;

  public PilotingTargetController_ViewBinding(PilotingTargetController target, View source) {
    this.target = target;

    // A missing id, or a view that is not an ArcadeTargetView, fails binding with an error quoting
    // the field.
    target.arcadeTargetView = Utils.findRequiredViewAsType(source, R.id.piloting_arcade_target, "field 'arcadeTargetView'", ArcadeTargetView.class);
  }

  @Override
  public void unbind() {
    PilotingTargetController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arcadeTargetView = null;
  }
}
