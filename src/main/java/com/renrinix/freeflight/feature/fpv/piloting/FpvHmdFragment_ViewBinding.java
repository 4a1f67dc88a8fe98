/*
 * Finds the root ViewGroup and the GsdkHmdView in an FpvHmdFragment layout and assigns them to the
 * fragment's rootView and hmdView fields. Unbind nulls both fields and refuses to run a second
 * time.
 */
package com.renrinix.freeflight.feature.fpv.piloting;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.drone.groundsdk.hmd.GsdkHmdView;
import com.renrinix.freeflight.R;

public final class FpvHmdFragment_ViewBinding implements Unbinder {
  private FpvHmdFragment target;

  public FpvHmdFragment_ViewBinding(FpvHmdFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.fpv_hmd_root, "field 'rootView'", ViewGroup.class);
    target.hmdView = Utils.findRequiredViewAsType(source, R.id.fpv_hmd_view, "field 'hmdView'", GsdkHmdView.class);
  }

  @Override
  public void unbind() {
    FpvHmdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first turns any later unbind call into an IllegalStateException.
    this.target = null;

    target.rootView = null;
    target.hmdView = null;
  }
}
