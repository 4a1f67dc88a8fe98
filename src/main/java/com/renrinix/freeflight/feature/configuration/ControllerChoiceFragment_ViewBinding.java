/*
 * Binds the remote, phone and configure-later views of a ControllerChoiceFragment layout, each to
 * its own fragment handler through a debounced listener, and sets no fragment fields. The binding
 * keeps the three views so unbind can detach each listener, and unbind throws on a second call.
 */
package com.renrinix.freeflight.feature.configuration;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ControllerChoiceFragment_ViewBinding implements Unbinder {
  private ControllerChoiceFragment target;

  /**
   * One retained view per listener; unbind must reach each one, since the fragment holds no
   * reference to them.
   */
  private View view7f0a017d;

  private View view7f0a017b;

  private View view7f0a0179;

  public ControllerChoiceFragment_ViewBinding(final ControllerChoiceFragment target,
      View source) {
    this.target = target;

    View view;
    // The lookup fails with IllegalStateException if the id is absent, naming the handler in the
    // message.
    view = Utils.findRequiredView(source, R.id.controller_choice_remote_button, "method 'onClickRemote$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a017d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemote$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.controller_choice_phone_button, "method 'onClickPhone$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPhone$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.controller_choice_config_later, "method 'onClickConfigLater$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a0179 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConfigLater$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared before the references are dropped, so the views no longer hold
    // handlers that point at the fragment.
    view7f0a017d.setOnClickListener(null);
    view7f0a017d = null;
    view7f0a017b.setOnClickListener(null);
    view7f0a017b = null;
    view7f0a0179.setOnClickListener(null);
    view7f0a0179 = null;
  }
}
