/*
 * Binds the single icon ImageView of a PilotingMenuWidgetImageView into its mIconView field;
 * unbind nulls it once and fails if called again.
 */
package com.renrinix.freeflight.piloting.menu;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuWidgetImageView_ViewBinding implements Unbinder {
  private PilotingMenuWidgetImageView target;

  /**
   * The widget is its own source, so the icon is searched for among its children, and a missing id
   * throws.
   */
  public PilotingMenuWidgetImageView_ViewBinding(PilotingMenuWidgetImageView target) {
    this(target, target);
  }

  public PilotingMenuWidgetImageView_ViewBinding(PilotingMenuWidgetImageView target,
      View source) {
    this.target = target;

    target.mIconView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_image_icon, "field 'mIconView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuWidgetImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconView = null;
  }
}
