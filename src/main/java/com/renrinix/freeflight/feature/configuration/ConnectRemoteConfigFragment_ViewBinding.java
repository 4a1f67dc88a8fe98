/*
 * Connects the back and help views of a ConnectRemoteConfigFragment layout to the fragment's click
 * handlers and keeps each view so unbind can remove the listeners. No fragment fields are set, so
 * unbinding only detaches listeners and drops references.
 */
package com.renrinix.freeflight.feature.configuration;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConnectRemoteConfigFragment_ViewBinding implements Unbinder {
  private ConnectRemoteConfigFragment target;

  private View view7f0a00d6;

  private View view7f0a014f;

  public ConnectRemoteConfigFragment_ViewBinding(final ConnectRemoteConfigFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if source lacks this id, naming the handler in the message, so a layout change fails
    // at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.connect_remote_config_back, "method 'onClickButtonBack$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a00d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButtonBack$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_remote_config_help, "method 'onClickButtonHelp$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a014f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButtonHelp$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // Here target serves only as the bound flag; once it is null, a repeat unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
    view7f0a014f.setOnClickListener(null);
    view7f0a014f = null;
  }
}
