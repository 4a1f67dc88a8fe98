/*
 * Wires a RemoteControlDroneConnectionFragment to its layout through ButterKnife. A progress bar,
 * the drone list, an empty-list message, a DiscoveredDroneView and a forgotten-password message
 * fill the fragment's fields, and the cancel button calls the fragment's onBackPressed. The caller
 * passes the inflated root as source and later calls unbind once.
 */
package com.renrinix.freeflight.feature.remotecontrol.connection;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class RemoteControlDroneConnectionFragment_ViewBinding implements Unbinder {
  private RemoteControlDroneConnectionFragment target;

  private View view7f0a00d6;

  /**
   * There is no one-argument constructor, so the caller must supply the fragment's already
   * inflated view as source.
   */
  public RemoteControlDroneConnectionFragment_ViewBinding(final RemoteControlDroneConnectionFragment target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.mpp_connection_progess, "field 'progressBar'", ProgressBar.class);
    target.droneRecyclerView = Utils.findRequiredViewAsType(source, R.id.mpp_connection_list, "field 'droneRecyclerView'", RecyclerView.class);
    target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.mpp_connection_empty, "field 'emptyMessage'", TextView.class);
    // Only the DiscoveredDroneView itself is assigned here; none of its inner widgets are touched
    // by this class.
    target.connectionView = Utils.findRequiredViewAsType(source, R.id.mpp_drone_connection_view, "field 'connectionView'", DiscoveredDroneView.class);
    target.forgotPasswordMessage = Utils.findRequiredViewAsType(source, R.id.mpp_forgot_password, "field 'forgotPasswordMessage'", TextView.class);
    // A missing cancel button throws here, after the five fields above have already been set.
    view = Utils.findRequiredView(source, R.id.mpp_connection_cancel, "method 'onBackPressed'");
    view7f0a00d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    RemoteControlDroneConnectionFragment target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.droneRecyclerView = null;
    target.emptyMessage = null;
    target.connectionView = null;
    target.forgotPasswordMessage = null;

    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
  }
}
