/*
 * Fills the six view fields of a CustomMapViewHolder from an item view and clears them again in
 * unbind; it sets no listeners, so it keeps no views of its own.
 */
package com.renrinix.freeflight.feature.custommap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.map.GLMapLayout;

public final class CustomMapViewHolder_ViewBinding implements Unbinder {
  private CustomMapViewHolder target;

  /**
   * Unlike the fragment bindings, target is not final, since no click handler captures it.
   */
  public CustomMapViewHolder_ViewBinding(CustomMapViewHolder target, View source) {
    this.target = target;

    target.containerView = Utils.findRequiredViewAsType(source, R.id.custom_map_item_container, "field 'containerView'", ViewGroup.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.custom_map_item_file_date, "field 'dateText'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.custom_map_item_file_name, "field 'nameView'", TextView.class);
    // The map element must be a GLMapLayout in the item layout; a missing or mistyped view throws
    // here with the field named in the message.
    target.map = Utils.findRequiredViewAsType(source, R.id.custom_map_item_map, "field 'map'", GLMapLayout.class);
    target.folderView = Utils.findRequiredViewAsType(source, R.id.custom_map_item_image, "field 'folderView'", ImageView.class);
    target.removeView = Utils.findRequiredViewAsType(source, R.id.custom_map_item_delete, "field 'removeView'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CustomMapViewHolder target = this.target;
    // Calling unbind twice throws, so each holder's binding must be unbound at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerView = null;
    target.dateText = null;
    target.nameView = null;
    target.map = null;
    target.folderView = null;
    target.removeView = null;
  }
}
