/*
 * Binds eleven required views of one flight list row to the row holder's fields: the container,
 * two sync icons, date and time texts, duration, photo and video texts, the favori icon, and the
 * share and delete buttons. No click listeners are attached, so unbind only nulls the fields. Any
 * missing id or mismatched type makes construction throw, and the exception message names the
 * field.
 */
package com.renrinix.freeflight.myparrot.flights;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MyParrotFlightItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the holder and can detect a repeat unbind.
   */
  private MyParrotFlightItemViewHolder target;

  public MyParrotFlightItemViewHolder_ViewBinding(MyParrotFlightItemViewHolder target,
      View source) {
    this.target = target;

    target.containerView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_container, "field 'containerView'", ViewGroup.class);
    target.droneLogBookSyncView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_dronelogbook_sync, "field 'droneLogBookSyncView'", ImageView.class);
    target.syncView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_sync, "field 'syncView'", ImageView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_date, "field 'dateView'", TextView.class);
    // dateTimeView is bound to the time id, not to a date id.
    target.dateTimeView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_time, "field 'dateTimeView'", TextView.class);
    target.durationView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_duration, "field 'durationView'", TextView.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_photo, "field 'photoView'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_video, "field 'videoView'", TextView.class);
    // Uses the favori id and field name as they stand.
    target.favoriView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_favori, "field 'favoriView'", ImageView.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_share, "field 'shareView'", ImageButton.class);
    target.removeView = Utils.findRequiredViewAsType(source, R.id.myparrot_flight_item_delete, "field 'removeView'", ImageButton.class);
  }

  @Override
  public void unbind() {
    MyParrotFlightItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here, so any field added there must also be
    // cleared here.
    target.containerView = null;
    target.droneLogBookSyncView = null;
    target.syncView = null;
    target.dateView = null;
    target.dateTimeView = null;
    target.durationView = null;
    target.photoView = null;
    target.videoView = null;
    target.favoriView = null;
    target.shareView = null;
    target.removeView = null;
  }
}
