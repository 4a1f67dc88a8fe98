/*
 * Looks up a PilotingMenuSubmenuPhotoModes's constraint layout, photo-mode list and photo-mode
 * variant list by id and stores them in its fields. No listeners are installed here, so unbind
 * only clears the three references.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.PhotoModeVariantsListView;
import com.renrinix.freeflight.commons.view.PhotoModesListView;

public final class PilotingMenuSubmenuPhotoModes_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuPhotoModes target;

  public PilotingMenuSubmenuPhotoModes_ViewBinding(PilotingMenuSubmenuPhotoModes target) {
    this(target, target);
  }

  public PilotingMenuSubmenuPhotoModes_ViewBinding(PilotingMenuSubmenuPhotoModes target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, so binding
    // either succeeds fully or fails at the first absent view.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_photo_mode_constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.photoModesView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_photo_mode_layout, "field 'photoModesView'", PhotoModesListView.class);
    target.photoModeVariantsView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_photo_mode_variant_layout, "field 'photoModeVariantsView'", PhotoModeVariantsListView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuPhotoModes target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.photoModesView = null;
    target.photoModeVariantsView = null;
  }
}
