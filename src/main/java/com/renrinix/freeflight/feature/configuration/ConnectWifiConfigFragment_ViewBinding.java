/*
 * Binds a ConnectWifiConfigFragment to its layout: the back and cancel views are stored on the
 * fragment and given debounced click handlers, while the title, subtitle and tip text are stored
 * as TextViews. unbind nulls all five fragment fields and detaches the two listeners, and a second
 * unbind throws.
 */
package com.renrinix.freeflight.feature.configuration;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConnectWifiConfigFragment_ViewBinding implements Unbinder {
  private ConnectWifiConfigFragment target;

  private View view7f0a015a;

  private View view7f0a015b;

  public ConnectWifiConfigFragment_ViewBinding(final ConnectWifiConfigFragment target,
      View source) {
    this.target = target;

    View view;
    // Located once as a plain View so it can take the listener, then cast to ImageButton for
    // backBtn; castView throws if the layout element is of another type.
    view = Utils.findRequiredView(source, R.id.connect_wifi_config_back, "field 'backBtn' and method 'onClickButtonBack$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.backBtn = Utils.castView(view, R.id.connect_wifi_config_back, "field 'backBtn'", ImageButton.class);
    view7f0a015a = view;
    // Handlers capture the final target parameter, not the field, so they keep calling the
    // fragment after this.target is nulled until unbind removes them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButtonBack$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.connect_wifi_config_cancel, "field 'cancelBtn' and method 'onClickButtonCancel$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cancelBtn = Utils.castView(view, R.id.connect_wifi_config_cancel, "field 'cancelBtn'", Button.class);
    view7f0a015b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButtonCancel$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // These three are plain references with no listener, so unbind just nulls them.
    target.title = Utils.findRequiredViewAsType(source, R.id.connect_wifi_config_title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.connect_wifi_config_subtitle, "field 'subtitle'", TextView.class);
    target.tipText = Utils.findRequiredViewAsType(source, R.id.connect_wifi_config_tip_text, "field 'tipText'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectWifiConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.cancelBtn = null;
    target.title = null;
    target.subtitle = null;
    target.tipText = null;

    view7f0a015a.setOnClickListener(null);
    view7f0a015a = null;
    view7f0a015b.setOnClickListener(null);
    view7f0a015b = null;
  }
}
