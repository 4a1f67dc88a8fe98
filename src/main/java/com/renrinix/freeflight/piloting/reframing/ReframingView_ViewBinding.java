/*
 * Binds the four direction arrows, the moving frame, the available zone and the selected zone of
 * the reframing view by resource id, and reads the arrow size in pixels from the source's
 * resources. unbind nulls the view fields once and throws if called again.
 */
package com.renrinix.freeflight.piloting.reframing;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ReframingView_ViewBinding implements Unbinder {
  private ReframingView target;

  public ReframingView_ViewBinding(ReframingView target) {
    this(target, target);
  }

  public ReframingView_ViewBinding(ReframingView target, View source) {
    this.target = target;

    // Arrows are cast to ImageView; the frame and the zones stay plain View, so any view type fits
    // those ids.
    target.leftArrow = Utils.findRequiredViewAsType(source, R.id.image_reframing_moving_frame_left_arrow, "field 'leftArrow'", ImageView.class);
    target.topArrow = Utils.findRequiredViewAsType(source, R.id.image_reframing_moving_frame_top_arrow, "field 'topArrow'", ImageView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.image_reframing_moving_frame_right_arrow, "field 'rightArrow'", ImageView.class);
    target.bottomArrow = Utils.findRequiredViewAsType(source, R.id.image_reframing_moving_frame_bottom_arrow, "field 'bottomArrow'", ImageView.class);
    target.movingFrame = Utils.findRequiredView(source, R.id.layout_reframing_moving_frame, "field 'movingFrame'");
    target.availableZone = Utils.findRequiredView(source, R.id.layout_reframing_available_zone, "field 'availableZone'");
    target.selectedZone = Utils.findRequiredView(source, R.id.layout_reframing_selected_zone, "field 'selectedZone'");

    // The dimension is resolved through the source view's context, so it is converted for the
    // current display density and rounded to whole pixels.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.arrowSize = res.getDimensionPixelSize(R.dimen.reframing_zone_arrow_size);
  }

  @Override
  public void unbind() {
    ReframingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // arrowSize is left untouched here; only view references are cleared.
    target.leftArrow = null;
    target.topArrow = null;
    target.rightArrow = null;
    target.bottomArrow = null;
    target.movingFrame = null;
    target.availableZone = null;
    target.selectedZone = null;
  }
}
