/*
 * Ties the shutter speed controller to a ButterKnife binding that looks up no views, so the
 * constructor only records the target and unbind only releases it.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed;

import android.support.annotation.UiThread;
import androidx.appcompat.widget.ViewStubCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuCameraSettingsShutterSpeedController_ViewBinding implements Unbinder {
   private PilotingMenuCameraSettingsShutterSpeedController target;

   @UiThread
   public PilotingMenuCameraSettingsShutterSpeedController_ViewBinding(PilotingMenuCameraSettingsShutterSpeedController target, View source) {
      this.target = target;
   }

   @Override
   public void unbind() {
      PilotingMenuCameraSettingsShutterSpeedController target = this.target;
      // A null target means unbind already ran, so a second call throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Dropping the reference is what makes any later unbind fail the check above.
      this.target = null;

   }
}
