/*
 * Binds the root group and back button of a RemoteControlCalibrationFragment from its layout and
 * clears both on unbind.
 */
package com.renrinix.freeflight.feature.calibration;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class RemoteControlCalibrationFragment_ViewBinding implements Unbinder {
  private RemoteControlCalibrationFragment target;

  /**
   * Throws if either id is missing under source or the view found is not of the stated class.
   */
  public RemoteControlCalibrationFragment_ViewBinding(RemoteControlCalibrationFragment target,
      View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.controller_calibration_fragment_root, "field 'rootView'", ViewGroup.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'backButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    RemoteControlCalibrationFragment target = this.target;
    // unbind works once; the nulled target makes a repeat call throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.backButton = null;
  }
}
