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
      // Looked up once, so the field holds the stub itself, not what it later inflates. A missing
      // view or one that is not a ViewStubCompat fails here.
      target.mPilotingMenuVideoSettingsSubmenuShutterSpeedStub = Utils.findRequiredViewAsType(source, R.id.view_piloting_menu_video_settings_submenu_shutter_speed_stub, "field 'mPilotingMenuVideoSettingsSubmenuShutterSpeedStub'", ViewStubCompat.class);
   }

   @Override
   public void unbind() {
      PilotingMenuCameraSettingsShutterSpeedController target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Target is cleared before the field, so a repeated unbind hits the check above and throws.
      this.target = null;

      target.mPilotingMenuVideoSettingsSubmenuShutterSpeedStub = null;
   }
}
