/*
 * Finds the HUD grid view in the source view and stores it in the controller's gridView field.
 * unbind clears that field and the binding's reference, and throws if it is called a second time.
 */
package com.renrinix.freeflight.piloting.video;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.widget.HudGridView;

public final class GridController_ViewBinding implements Unbinder {
  private GridController target;

  public GridController_ViewBinding(GridController target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.hud_piloting_grid, "field 'gridView'", HudGridView.class);
  }

  @Override
  public void unbind() {
    GridController target = this.target;
    // A null target means the bindings are already cleared, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
