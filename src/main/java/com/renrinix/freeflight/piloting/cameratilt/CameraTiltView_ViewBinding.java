/*
 * Binds the tilt ruler, indicator and button of a CameraTiltView and reads three pixel sizes from
 * its resources. The constructor fills the view fields and the sizes in one pass over the source.
 * unbind nulls only the three view fields and throws if it is called twice.
 */
package com.renrinix.freeflight.piloting.cameratilt;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CameraTiltView_ViewBinding implements Unbinder {
  private CameraTiltView target;

  /**
   * Searches the tilt view's own children, with the view itself as source.
   */
  public CameraTiltView_ViewBinding(CameraTiltView target) {
    this(target, target);
  }

  public CameraTiltView_ViewBinding(CameraTiltView target, View source) {
    this.target = target;

    target.ruler = Utils.findRequiredViewAsType(source, R.id.camera_tilt_ruler, "field 'ruler'", ViewGroup.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.camera_tilt_indicator, "field 'indicator'", ViewGroup.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.camera_tilt_button, "field 'button'", ImageView.class);
    // The sizes come from the source's context and are converted to whole pixels once, here.
    // unbind leaves them untouched.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.rulerWidthFullDisplay = res.getDimensionPixelSize(R.dimen.camera_tilt_ruler_width_full_display);
    target.rulerWidthHalfDisplay = res.getDimensionPixelSize(R.dimen.camera_tilt_ruler_width_half_display);
    target.maxVewHeight = res.getDimensionPixelSize(R.dimen.camera_tilt_view_height);
  }

  @Override
  public void unbind() {
    CameraTiltView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ruler = null;
    target.indicator = null;
    target.button = null;
  }
}
