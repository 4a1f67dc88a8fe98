/*
 * Binds the text and tick views of a cursor-style camera settings item by resource id; unbind
 * nulls both and throws if the bindings were already cleared.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera.item;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuCameraSettingsItemWithCursor_ViewBinding implements Unbinder {
  private PilotingMenuCameraSettingsItemWithCursor target;

  public PilotingMenuCameraSettingsItemWithCursor_ViewBinding(
      PilotingMenuCameraSettingsItemWithCursor target) {
    this(target, target);
  }

  public PilotingMenuCameraSettingsItemWithCursor_ViewBinding(
      PilotingMenuCameraSettingsItemWithCursor target, View source) {
    this.target = target;

    // The layout of this item must define both the text id and the tick id, or binding fails with
    // an error naming the field.
    target.videoSettingsItemText = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_item_text, "field 'videoSettingsItemText'", TextView.class);
    // Only the text is cast; the tick stays a plain View.
    target.tickView = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_item_tick, "field 'tickView'");
  }

  @Override
  public void unbind() {
    PilotingMenuCameraSettingsItemWithCursor target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoSettingsItemText = null;
    target.tickView = null;
  }
}
