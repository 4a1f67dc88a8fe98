/*
 * Loads two pixel sizes from dimension resources into a CameraTiltView. No reference to the view
 * is kept, so unbind has nothing to release.
 */
package com.renrinix.freeflight.feature.fpv.piloting.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.renrinix.freeflight.R;

public final class CameraTiltView_ViewBinding implements Unbinder {
  public CameraTiltView_ViewBinding(CameraTiltView target) {
    this(target, target.getContext());
  }

  @Deprecated
  public CameraTiltView_ViewBinding(CameraTiltView target, View source) {
    this(target, source.getContext());
  }

  public CameraTiltView_ViewBinding(CameraTiltView target, Context context) {
    Resources res = context.getResources();
    // getDimensionPixelSize converts to whole pixels and rounds so that a non-zero dimension never
    // becomes 0.
    target.innerBorderWidth = res.getDimensionPixelSize(R.dimen.camera_tilt_border_width);
    target.graduationHeight = res.getDimensionPixelSize(R.dimen.camera_tilt_graduation_height);

  }

  @Override
  public void unbind() {
  }
}
