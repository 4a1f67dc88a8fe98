package com.renrinix.freeflight.piloting.menu.submenu.camera.shutterspeed;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemSubtext;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemVoid;
import com.renrinix.freeflight.piloting.menu.submenu.camera.item.PilotingMenuCameraSettingsItemWithCursor;

/**
 * The shutter speed submenu builds its items itself; this binding binds nothing.
 */
public final class PilotingMenuCameraSettingsShutterSpeedSubmenuView_ViewBinding implements Unbinder {
   private PilotingMenuCameraSettingsShutterSpeedSubmenuView target;

   @UiThread
   public PilotingMenuCameraSettingsShutterSpeedSubmenuView_ViewBinding(PilotingMenuCameraSettingsShutterSpeedSubmenuView target) {
      // The view is its own root, so all IDs are searched within its own tree.
      this(target, target);
   }

   @UiThread
   public PilotingMenuCameraSettingsShutterSpeedSubmenuView_ViewBinding(PilotingMenuCameraSettingsShutterSpeedSubmenuView target, View source) {
      this.target = target;
   }

   /**
    * Each binding can be undone only once, and it clears only the fields it set.
    */
   @Override
   public void unbind() {
      PilotingMenuCameraSettingsShutterSpeedSubmenuView target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Target is cleared first, so a repeated unbind call hits the check above and throws.
      this.target = null;

   }
}
