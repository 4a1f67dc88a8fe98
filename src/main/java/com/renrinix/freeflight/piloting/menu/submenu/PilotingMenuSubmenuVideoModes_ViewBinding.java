/*
 * Looks up a PilotingMenuSubmenuVideoModes's constraint layout, video-mode list and video-mode
 * variant list and assigns them to its fields. No listeners are attached, so unbind only sets
 * those three references to null.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.VideoModeVariantsListView;
import com.renrinix.freeflight.commons.view.VideoModesListView;

public final class PilotingMenuSubmenuVideoModes_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuVideoModes target;

  /**
   * Uses the target as the root, so the views must be among its own descendants.
   */
  public PilotingMenuSubmenuVideoModes_ViewBinding(PilotingMenuSubmenuVideoModes target) {
    this(target, target);
  }

  public PilotingMenuSubmenuVideoModes_ViewBinding(PilotingMenuSubmenuVideoModes target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the requested class, which leaves the
    // later fields unset.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_video_mode_constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.videoModesView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_video_mode_layout, "field 'videoModesView'", VideoModesListView.class);
    target.videoModeVariantsView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_video_mode_variant_layout, "field 'videoModeVariantsView'", VideoModeVariantsListView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuVideoModes target = this.target;
    // Fails on a second call because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.videoModesView = null;
    target.videoModeVariantsView = null;
  }
}
