/*
 * Routes clicks on the back view of a RemoteNotConnectedFragment layout to the fragment's back
 * handler through a debounced listener; unbind removes that listener and throws if called again.
 */
package com.renrinix.freeflight.feature.configuration;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class RemoteNotConnectedFragment_ViewBinding implements Unbinder {
  private RemoteNotConnectedFragment target;

  private View view7f0a0880;

  public RemoteNotConnectedFragment_ViewBinding(final RemoteNotConnectedFragment target,
      View source) {
    this.target = target;

    View view;
    // Binding fails at once if source holds no view with this id.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onClickButtonBack$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a0880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButtonBack$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops its reference to the fragment.
    view7f0a0880.setOnClickListener(null);
    view7f0a0880 = null;
  }
}
