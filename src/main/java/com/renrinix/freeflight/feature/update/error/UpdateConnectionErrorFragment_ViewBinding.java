/*
 * Binds the update connection-error screen by storing the title, the subtitle and two layout
 * containers into the fragment's fields, and routes the cancel button to onCancel. The two layouts
 * are kept as plain views without a cast, so any view type under those ids is accepted. unbind
 * nulls the four fields and detaches the cancel listener.
 */
package com.renrinix.freeflight.feature.update.error;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class UpdateConnectionErrorFragment_ViewBinding implements Unbinder {
  private UpdateConnectionErrorFragment target;

  private View cancelView;

  public UpdateConnectionErrorFragment_ViewBinding(final UpdateConnectionErrorFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or if the view found is not a TextView.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.update_not_connected_title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.update_not_connected_subtitle, "field 'subtitleView'", TextView.class);
    target.droneLayout = Utils.findRequiredView(source, R.id.update_drone_not_connected_layout, "field 'droneLayout'");
    target.remoteControlLayout = Utils.findRequiredView(source, R.id.update_remote_not_connected_layout, "field 'remoteControlLayout'");
    view = Utils.findRequiredView(source, R.id.update_not_connected_cancel_button, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment's fields clearable after the member is nulled, and nulling
    // the member blocks a second unbind.
    UpdateConnectionErrorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subtitleView = null;
    target.droneLayout = null;
    target.remoteControlLayout = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
