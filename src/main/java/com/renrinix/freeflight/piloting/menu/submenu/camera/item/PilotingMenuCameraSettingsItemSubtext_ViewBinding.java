/*
 * Binds the left icon, main text and right text of a camera settings item to its fields by
 * resource id; unbind nulls them once and throws if called again.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuCameraSettingsItemSubtext_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsItemSubtext target;

  public PilotingMenuCameraSettingsItemSubtext_ViewBinding(
      PilotingMenuCameraSettingsItemSubtext target) {
    // The item view is both the target and the search root.
    this(target, target);
  }

  public PilotingMenuCameraSettingsItemSubtext_ViewBinding(
      PilotingMenuCameraSettingsItemSubtext target, View source) {
    this.target = target;

    // A missing id, or a view of another type, aborts binding with an error quoting the field.
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_item_icon_left, "field 'leftIcon'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_item_text, "field 'textView'", TextView.class);
    target.rightTextView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_item_text_right, "field 'rightTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsItemSubtext target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target first makes any later unbind hit the null check and throw.
    this.target = null;

    target.leftIcon = null;
    target.textView = null;
    target.rightTextView = null;
  }
}
