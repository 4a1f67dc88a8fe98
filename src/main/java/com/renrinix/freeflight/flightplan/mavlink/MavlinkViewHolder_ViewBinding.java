/*
 * Binds the four views of one file list row, a square snapshot image and three text views for
 * title, product and date, onto a view holder. No listeners are set, so unbind only nulls the
 * fields and marks the binding cleared.
 */
package com.renrinix.freeflight.flightplan.mavlink;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.SquareImageView;

public final class MavlinkViewHolder_ViewBinding implements Unbinder {
  private MavlinkViewHolder target;

  /**
   * Only a constructor taking the row's root view exists; a row layout missing any of the four
   * ids, or holding the wrong view type there, throws at construction.
   */
  public MavlinkViewHolder_ViewBinding(MavlinkViewHolder target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mavlink_item_snapshot, "field 'mapView'", SquareImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.mavlink_item_title, "field 'titleView'", TextView.class);
    target.productView = Utils.findRequiredViewAsType(source, R.id.mavlink_item_product, "field 'productView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.mavlink_item_date, "field 'dateView'", TextView.class);
  }

  @Override
  public void unbind() {
    MavlinkViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.titleView = null;
    target.productView = null;
    target.dateView = null;
  }
}
