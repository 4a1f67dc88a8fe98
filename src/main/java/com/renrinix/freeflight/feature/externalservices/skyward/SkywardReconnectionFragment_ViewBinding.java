/*
 * Wires the three buttons of the Skyward reconnection fragment to its handlers without storing any
 * view in the fragment. Back and later both call onBackClicked, and connect calls
 * onConnectClicked, each through a debounced listener. unbind detaches the three listeners and
 * drops the binding's references, and it throws IllegalStateException if the bindings were already
 * cleared.
 */
package com.renrinix.freeflight.feature.externalservices.skyward;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SkywardReconnectionFragment_ViewBinding implements Unbinder {
  private SkywardReconnectionFragment target;
  private View backView;
  private View laterView;
  private View connectView;

  public SkywardReconnectionFragment_ViewBinding(SkywardReconnectionFragment target, View source) {
    this.target = target;
    // The fragment is never given this view, so backView is the only reference unbind can use to
    // remove the listener.
    View view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    // The later button calls onBackClicked as well, so tapping it has the same effect as the back
    // button.
    view = Utils.findRequiredView(source, R.id.skyward_reconnection_later, "method 'onBackClicked'");
    this.laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.skyward_reconnection_connect, "method 'onConnectClicked'");
    this.connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // With no fragment fields to clear, unbind works on this.target directly, and nulling it makes
    // a second call fail this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    backView.setOnClickListener(null);
    backView = null;
    laterView.setOnClickListener(null);
    laterView = null;
    connectView.setOnClickListener(null);
    connectView = null;
  }
}
