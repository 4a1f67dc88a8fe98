/*
 * Connects the home status bar controller to its views: a connection status text, a how-to-connect
 * button, and three tiles for the drone, SD card and remote control. All five views are stored in
 * controller fields. The four clickable ones also forward clicks to controller methods. Unbind
 * nulls the fields, then detaches each saved listener, and may be called only once.
 */
package com.renrinix.freeflight.feature.home.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class HomeStatusBarController_ViewBinding implements Unbinder {
  /**
   * Holds the bound controller until unbind; null afterwards marks the binding as cleared.
   */
  private HomeStatusBarController target;

  /**
   * Each saved view reference exists only so unbind can remove its listener.
   */
  private View view2131362913;

  private View view2131362912;

  private View view2131362914;

  private View view2131362911;

  /**
   * Lookups run top to bottom, so when several ids are missing, the exception names the first one
   * in this order.
   */
  public HomeStatusBarController_ViewBinding(final HomeStatusBarController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_bar_how_to_button, "field 'howToConnectButton' and method 'onHowToConnectClicked'");
    target.howToConnectButton = Utils.castView(view, R.id.home_bar_how_to_button, "field 'howToConnectButton'", Button.class);
    view2131362913 = view;
    // Each listener captures the final target parameter, so the controller stays reachable from
    // these views until unbind removes the listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHowToConnectClicked();
      }
    });
    target.connectionStatusView = Utils.findRequiredViewAsType(source, R.id.home_bar_connection_status, "field 'connectionStatusView'", TextView.class);
    // The three tiles are cast to ViewGroup, so the layout must use a container type for each tile
    // id.
    view = Utils.findRequiredView(source, R.id.home_bar_drone_tile, "field 'droneTileView' and method 'onDroneTileClicked'");
    target.droneTileView = Utils.castView(view, R.id.home_bar_drone_tile, "field 'droneTileView'", ViewGroup.class);
    view2131362912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDroneTileClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bar_sd_tile, "field 'sdCardTileView' and method 'onSDCardTileClicked'");
    target.sdCardTileView = Utils.castView(view, R.id.home_bar_sd_tile, "field 'sdCardTileView'", ViewGroup.class);
    view2131362914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSDCardTileClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_bar_controller_tile, "field 'remoteControlTileView' and method 'onRemoteControlTileClicked'");
    target.remoteControlTileView = Utils.castView(view, R.id.home_bar_controller_tile, "field 'remoteControlTileView'", ViewGroup.class);
    view2131362911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoteControlTileClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HomeStatusBarController target = this.target;
    // Fails on a second call because the first call cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields are nulled before the listeners are removed; the local copy keeps target usable
    // after this.target is cleared.
    target.howToConnectButton = null;
    target.connectionStatusView = null;
    target.droneTileView = null;
    target.sdCardTileView = null;
    target.remoteControlTileView = null;

    // All four views that got a listener at bind time are detached here.
    view2131362913.setOnClickListener(null);
    view2131362913 = null;
    view2131362912.setOnClickListener(null);
    view2131362912 = null;
    view2131362914.setOnClickListener(null);
    view2131362914 = null;
    view2131362911.setOnClickListener(null);
    view2131362911 = null;
  }
}
