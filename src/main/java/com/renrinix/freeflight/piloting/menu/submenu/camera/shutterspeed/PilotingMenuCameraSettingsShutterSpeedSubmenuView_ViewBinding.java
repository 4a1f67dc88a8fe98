package com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed;

import android.support.annotation.UiThread;
import android.view.View;

import com.renrinix.freeflight.commons.view.ShutterSpeedRulerView_ViewBinding;

/**
 * The shutter speed submenu is a shutter speed ruler: its items are bound by the ruler's binding.
 */
public final class PilotingMenuCameraSettingsShutterSpeedSubmenuView_ViewBinding extends ShutterSpeedRulerView_ViewBinding {
   @UiThread
   public PilotingMenuCameraSettingsShutterSpeedSubmenuView_ViewBinding(PilotingMenuCameraSettingsShutterSpeedSubmenuView target) {
      // The view is its own root, so all IDs are searched within its own tree.
      this(target, target);
   }

   @UiThread
   public PilotingMenuCameraSettingsShutterSpeedSubmenuView_ViewBinding(PilotingMenuCameraSettingsShutterSpeedSubmenuView target, View source) {
      super(target, source);
   }
}
