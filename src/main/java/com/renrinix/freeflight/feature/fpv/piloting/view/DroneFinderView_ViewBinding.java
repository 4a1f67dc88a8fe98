/*
 * Reads the finder size and the drone drawable from the given context's resources into a
 * DroneFinderView. No reference is kept, so unbind does nothing.
 */
package com.renrinix.freeflight.feature.fpv.piloting.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import com.renrinix.freeflight.R;

public final class DroneFinderView_ViewBinding implements Unbinder {
  public DroneFinderView_ViewBinding(DroneFinderView target) {
    this(target, target.getContext());
  }

  @Deprecated
  public DroneFinderView_ViewBinding(DroneFinderView target, View source) {
    this(target, source.getContext());
  }

  public DroneFinderView_ViewBinding(DroneFinderView target, Context context) {
    Resources res = context.getResources();
    // getDimension returns the size in pixels as a float, without the rounding that
    // getDimensionPixelSize applies.
    target.droneFinderSize = res.getDimension(R.dimen.drone_finder_size);
    target.droneImage = ContextCompat.getDrawable(context, R.drawable.ic_drone_finder);

  }

  @Override
  public void unbind() {
  }
}
