/*
 * Binds a CustomMapManagementFragment to its layout: the root, empty-state and list views are
 * stored on the fragment, and the import and back views are given debounced click handlers. unbind
 * clears the three fields and both listeners, and throws if the binding was already cleared.
 */
package com.renrinix.freeflight.feature.custommap;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport;

public final class CustomMapManagementFragment_ViewBinding implements Unbinder {
  private CustomMapManagementFragment target;

  private View view7f0a01b9;

  private View view7f0a01b5;

  public CustomMapManagementFragment_ViewBinding(final CustomMapManagementFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws when its id is missing, so a failure partway leaves earlier
    // fields set and no listeners attached yet.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.custom_map_root_view, "field 'rootView'", ViewGroup.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.custom_map_emptyview, "field 'emptyView'", ViewGroup.class);
    // Typed as RecyclerViewEmptySupport, so the layout element must be that class or a subclass,
    // otherwise the type check throws.
    target.customMapView = Utils.findRequiredViewAsType(source, R.id.custom_map_recycler_view, "field 'customMapView'", RecyclerViewEmptySupport.class);
    view = Utils.findRequiredView(source, R.id.custom_map_import_btn, "method 'importDeviceMap$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a01b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importDeviceMap$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.custom_map_button_back, "method 'onButtonBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a01b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    CustomMapManagementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.emptyView = null;
    target.customMapView = null;

    // Only the two clickable views are retained; the three field views need no listener cleanup.
    view7f0a01b9.setOnClickListener(null);
    view7f0a01b9 = null;
    view7f0a01b5.setOnClickListener(null);
    view7f0a01b5 = null;
  }
}
