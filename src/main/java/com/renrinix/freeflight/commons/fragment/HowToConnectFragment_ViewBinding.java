/*
 * Wires the connect-help fragment's confirm button to its onGotItClicked handler and undoes that
 * wiring on unbind. The constructor looks the button up under the given root view, and unbind must
 * run after it, and only once.
 */
package com.renrinix.freeflight.commons.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class HowToConnectFragment_ViewBinding implements Unbinder {
  private HowToConnectFragment target;

  private View view2131558528;

  @UiThread
  public HowToConnectFragment_ViewBinding(final HowToConnectFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.how_to_connect_got_it, "method 'onGotItClicked'");
    view2131558528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotItClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails here, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131558528.setOnClickListener(null);
    view2131558528 = null;
  }
}
