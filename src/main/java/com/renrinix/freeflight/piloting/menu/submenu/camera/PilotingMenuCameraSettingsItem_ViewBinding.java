/*
 * Looks up the four child views of a camera settings item by resource id, stores them in the
 * item's fields, and clears those fields again on unbind. Each lookup is required, so a layout
 * without any one of these ids fails during construction instead of leaving a null field.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuCameraSettingsItem_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsItem target;

  /**
   * Uses the item itself as the view to search, so the item type must be a View; this call
   * compiles only because it is one.
   */
  public PilotingMenuCameraSettingsItem_ViewBinding(PilotingMenuCameraSettingsItem target) {
    this(target, target);
  }

  public PilotingMenuCameraSettingsItem_ViewBinding(PilotingMenuCameraSettingsItem target, View source) {
    this.target = target;

    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_item_icon_left, "field 'leftIcon'", ImageView.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_item_icon_right, "field 'rightIcon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_item_text, "field 'text'", TextView.class);
    target.textUnit = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_item_text_unit, "field 'textUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIcon = null;
    target.rightIcon = null;
    target.text = null;
    target.textUnit = null;
  }
}
