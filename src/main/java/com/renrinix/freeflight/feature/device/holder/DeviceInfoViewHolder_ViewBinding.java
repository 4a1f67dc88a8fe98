/*
 * Looks up the title, start value, value and extra value text views inside an item's root view,
 * stores them on the holder, and routes debounced clicks on the extra value view to
 * extraClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease. The constructor binds everything at
 * once, and unbind reverses it exactly once.
 */
package com.renrinix.freeflight.feature.device.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DeviceInfoViewHolder_ViewBinding implements Unbinder {
  private DeviceInfoViewHolder target;

  /**
   * Kept so unbind can detach the listener from the same view instance the constructor attached it
   * to.
   */
  private View extraValueClickView;

  public DeviceInfoViewHolder_ViewBinding(final DeviceInfoViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.list_item_title, "field 'titleView'", TextView.class);
    target.startValueView = Utils.findRequiredViewAsType(source, R.id.list_item_start_value, "field 'startValueView'", TextView.class);
    target.valueView = Utils.findRequiredViewAsType(source, R.id.list_item_value, "field 'valueView'", TextView.class);
    View view;
    // The view is looked up untyped first because it serves both as a field and as a click source;
    // castView then checks that it is a TextView.
    view = Utils.findRequiredView(source, R.id.list_item_extra_value, "field 'extraValueView' and method 'extraClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.extraValueView = Utils.castView(view, R.id.list_item_extra_value, "field 'extraValueView'", TextView.class);
    extraValueClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.extraClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override public void unbind() {
    DeviceInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.startValueView = null;
    target.valueView = null;
    target.extraValueView = null;

    extraValueClickView.setOnClickListener(null);
    extraValueClickView = null;

  }
}
