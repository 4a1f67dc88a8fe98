/*
 * Binds the reframing view to a controller by resource id inside a separate source view, and
 * clears it on unbind, which throws if repeated.
 */
package com.renrinix.freeflight.piloting.reframing;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ReframingViewController_ViewBinding implements Unbinder {
  private ReframingViewController target;

  /**
   * The controller is not itself a view, so the caller must supply the view to search.
   */
  public ReframingViewController_ViewBinding(ReframingViewController target, View source) {
    this.target = target;

    target.reframingView = Utils.findRequiredViewAsType(source, R.id.layout_reframing, "field 'reframingView'", ReframingView.class);
  }

  @Override
  public void unbind() {
    ReframingViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reframingView = null;
  }
}
