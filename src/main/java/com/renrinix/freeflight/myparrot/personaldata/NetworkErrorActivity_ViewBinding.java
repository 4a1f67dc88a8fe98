/*
 * Wires the network error activity's OK button to onOkClicked() through a debounced click
 * listener. No fields are set on the activity, so the button view kept here is the only state
 * unbind() releases.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class NetworkErrorActivity_ViewBinding implements Unbinder {
  private NetworkErrorActivity target;

  private View okButtonView;

  public NetworkErrorActivity_ViewBinding(NetworkErrorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NetworkErrorActivity_ViewBinding(final NetworkErrorActivity target, View source) {
    this.target = target;

    View view;
    // The description names only the method because no field receives this view.
    view = Utils.findRequiredView(source, R.id.button_ok, "method 'onOkClicked'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NetworkErrorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
