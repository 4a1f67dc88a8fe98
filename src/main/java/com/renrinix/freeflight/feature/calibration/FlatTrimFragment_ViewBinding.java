/*
 * Fills the flat trim fragment's rootView field with the view group found under the given root,
 * and sets it back to null on unbind.
 */
package com.renrinix.freeflight.feature.calibration;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class FlatTrimFragment_ViewBinding implements Unbinder {
  private FlatTrimFragment target;

  @UiThread
  public FlatTrimFragment_ViewBinding(FlatTrimFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.flat_trim_root_view, "field 'rootView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FlatTrimFragment target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
