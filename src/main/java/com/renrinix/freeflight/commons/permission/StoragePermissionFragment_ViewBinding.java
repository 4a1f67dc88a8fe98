/*
 * Connects a StoragePermissionFragment to its layout: one text field, plus authorize and cancel
 * views whose clicks call the fragment's onClickAuthorize and onClickCancel methods. The two
 * clickable views are not copied into the fragment; this binding keeps them itself so unbind can
 * detach their listeners. After unbind the binding is spent and a further call throws.
 */
package com.renrinix.freeflight.commons.permission;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class StoragePermissionFragment_ViewBinding implements Unbinder {
  private StoragePermissionFragment target;

  private View view7f0a056f;

  private View view7f0a0571;

  public StoragePermissionFragment_ViewBinding(final StoragePermissionFragment target,
      View source) {
    this.target = target;

    View view;
    target.importOfflineMapsText = Utils.findRequiredViewAsType(source, R.id.media_access_import_offline_maps, "field 'importOfflineMapsText'", TextView.class);
    // Only a listener is attached here, so findRequiredView suffices; it throws if source lacks
    // this view, which makes both the authorize and the cancel view mandatory in the layout.
    view = Utils.findRequiredView(source, R.id.media_access_authorize, "method 'onClickAuthorize$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a056f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuthorize$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_access_cancel, "method 'onClickCancel$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a0571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    StoragePermissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.importOfflineMapsText = null;

    view7f0a056f.setOnClickListener(null);
    view7f0a056f = null;
    view7f0a0571.setOnClickListener(null);
    view7f0a0571 = null;
  }
}
