/*
 * Binds the altitude and speed sliders of an AltitudeSpeedSlidersLayout. For each slider it stores
 * the containing view, the value TextView and the SeekBar in the layout's fields. unbind nulls all
 * six fields and throws IllegalStateException if it is called again.
 */
package com.renrinix.freeflight.piloting;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AltitudeSpeedSlidersLayout_ViewBinding implements Unbinder {
  private AltitudeSpeedSlidersLayout target;

  /**
   * Uses the layout itself as the search root, so every bound view must be inside this layout.
   */
  public AltitudeSpeedSlidersLayout_ViewBinding(AltitudeSpeedSlidersLayout target) {
    this(target, target);
  }

  public AltitudeSpeedSlidersLayout_ViewBinding(AltitudeSpeedSlidersLayout target, View source) {
    this.target = target;

    View view;
    target.altitudeView = Utils.findRequiredView(source, R.id.layout_slider_altitude, "field 'altitudeView'");
    target.altitudeTextView = Utils.findRequiredViewAsType(source, R.id.slider_altitude_value, "field 'altitudeTextView'", TextView.class);
    target.altitudeSlider = Utils.findRequiredViewAsType(source, R.id.slider_altitude, "field 'altitudeSlider'", SeekBar.class);
    // speedView is assigned through the local variable, which gives the same result as the direct
    // assignments around it.
    view = Utils.findRequiredView(source, R.id.layout_slider_speed, "field 'speedView'");
    target.speedView = view;
    target.speedTextView = Utils.findRequiredViewAsType(source, R.id.slider_speed_value, "field 'speedTextView'", TextView.class);
    target.speedSlider = Utils.findRequiredViewAsType(source, R.id.slider_speed, "field 'speedSlider'", SeekBar.class);
  }

  @Override
  public void unbind() {
    AltitudeSpeedSlidersLayout target = this.target;
    // A repeat unbind throws rather than passing silently, because target was set to null the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.altitudeView = null;
    target.altitudeTextView = null;
    target.altitudeSlider = null;
    target.speedView = null;
    target.speedTextView = null;
    target.speedSlider = null;
  }
}
