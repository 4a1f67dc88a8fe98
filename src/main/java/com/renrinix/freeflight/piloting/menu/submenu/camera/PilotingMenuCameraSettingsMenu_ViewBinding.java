/*
 * Wires the camera settings menu to its layout. Nine item views are found by id, cast to
 * PilotingMenuCameraSettingsItem, stored in the menu's fields and given click listeners that call
 * the matching menu handler. The exposure lock icon and the locked area are bound without
 * listeners. Each clickable view is also kept in a private field of this binding, because unbind
 * must detach the listeners from those views after the menu's own fields have been nulled. The
 * constructor runs before any handler can fire, and unbind may be called only once.
 */
package com.renrinix.freeflight.piloting.menu.submenu.camera;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuCameraSettingsMenu_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; null here means the bindings are
   * already released.
   */
  private PilotingMenuCameraSettingsMenu target;

  /**
   * These nine fields each hold one menu item's view that received a click listener, so unbind can
   * remove that listener later. The menu's own fields are nulled before that step and cannot be
   * used for it.
   */
  private View proItemView;
  private View shutterSpeedItemView;
  private View isoItemView;
  private View whiteBalanceItemView;
  private View evItemView;
  private View styleItemView;
  private View resolutionItemView;
  private View fpsItemView;
  private View formatItemView;

  public PilotingMenuCameraSettingsMenu_ViewBinding(PilotingMenuCameraSettingsMenu target) {
    // Searches the menu itself for its children, which requires the menu type to be a View.
    this(target, target);
  }

  public PilotingMenuCameraSettingsMenu_ViewBinding(PilotingMenuCameraSettingsMenu target, View source) {
    this.target = target;

    // Reused for each clickable item. findRequiredView fails if the id is absent, and castView
    // fails if the found view is not a PilotingMenuCameraSettingsItem; the quoted description
    // names the field and method in the error message.
    View view;
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_item_pro, "field 'cameraSettingsPro' and method 'onProClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cameraSettingsPro = Utils.castView(view, R.id.piloting_menu_video_settings_menu_item_pro, "field 'cameraSettingsPro'", PilotingMenuCameraSettingsItem.class);
    proItemView = view;
    // The listener captures the constructor parameter target, not this.target, so nulling
    // this.target in unbind does not release the menu; only removing the listener does.
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so clicks in quick succession do not all reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_item_shutter_speed, "field 'cameraSettingsShutterSpeed' and method 'onShutterSpeedClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cameraSettingsShutterSpeed = Utils.castView(view, R.id.piloting_menu_video_settings_menu_item_shutter_speed, "field 'cameraSettingsShutterSpeed'", PilotingMenuCameraSettingsItem.class);
    shutterSpeedItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShutterSpeedClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_item_iso, "field 'cameraSettingsIso' and method 'onIsoClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cameraSettingsIso = Utils.castView(view, R.id.piloting_menu_video_settings_menu_item_iso, "field 'cameraSettingsIso'", PilotingMenuCameraSettingsItem.class);
    isoItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIsoClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Bound as a plain ImageView with no listener, so this binding keeps no view for it.
    target.cameraSettingsExposureLock = Utils.findRequiredViewAsType(source, R.id.piloting_menu_video_settings_menu_exposure_lock, "field 'cameraSettingsExposureLock'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_item_white_balance, "field 'cameraSettingsWhiteBalance' and method 'onWhiteBalanceClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cameraSettingsWhiteBalance = Utils.castView(view, R.id.piloting_menu_video_settings_menu_item_white_balance, "field 'cameraSettingsWhiteBalance'", PilotingMenuCameraSettingsItem.class);
    whiteBalanceItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhiteBalanceClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_item_ev, "field 'cameraSettingsEv' and method 'onEvClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cameraSettingsEv = Utils.castView(view, R.id.piloting_menu_video_settings_menu_item_ev, "field 'cameraSettingsEv'", PilotingMenuCameraSettingsItem.class);
    evItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEvClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_item_style, "field 'cameraSettingsStyle' and method 'onStyleClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cameraSettingsStyle = Utils.castView(view, R.id.piloting_menu_video_settings_menu_item_style, "field 'cameraSettingsStyle'", PilotingMenuCameraSettingsItem.class);
    styleItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStyleClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_item_resolution, "field 'cameraSettingsResolution' and method 'onResolutionClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cameraSettingsResolution = Utils.castView(view, R.id.piloting_menu_video_settings_menu_item_resolution, "field 'cameraSettingsResolution'", PilotingMenuCameraSettingsItem.class);
    resolutionItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResolutionClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_item_fps, "field 'cameraSettingsFps' and method 'onFpsClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cameraSettingsFps = Utils.castView(view, R.id.piloting_menu_video_settings_menu_item_fps, "field 'cameraSettingsFps'", PilotingMenuCameraSettingsItem.class);
    fpsItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFpsClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_item_format, "field 'cameraSettingsFormat' and method 'onFormatClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cameraSettingsFormat = Utils.castView(view, R.id.piloting_menu_video_settings_menu_item_format, "field 'cameraSettingsFormat'", PilotingMenuCameraSettingsItem.class);
    formatItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormatClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Kept as a plain View with no cast or listener, so any view type at this id is accepted.
    target.videoSettingsLockedArea = Utils.findRequiredView(source, R.id.piloting_menu_video_settings_menu_locked_area, "field 'videoSettingsLockedArea'");
  }

  @Override
  public void unbind() {
    // Reading the field into a local and nulling it before clearing anything makes a second unbind
    // throw IllegalStateException instead of touching fields that are already cleared.
    PilotingMenuCameraSettingsMenu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the menu from holding its child views after unbinding; any
    // later use of these fields sees null.
    target.cameraSettingsPro = null;
    target.cameraSettingsShutterSpeed = null;
    target.cameraSettingsIso = null;
    target.cameraSettingsExposureLock = null;
    target.cameraSettingsWhiteBalance = null;
    target.cameraSettingsEv = null;
    target.cameraSettingsStyle = null;
    target.cameraSettingsResolution = null;
    target.cameraSettingsFps = null;
    target.cameraSettingsFormat = null;
    target.videoSettingsLockedArea = null;

    // Each listener is removed before its view field is cleared; reversing that pair would call
    // setOnClickListener on null and throw NullPointerException.
    proItemView.setOnClickListener(null);
    proItemView = null;
    shutterSpeedItemView.setOnClickListener(null);
    shutterSpeedItemView = null;
    isoItemView.setOnClickListener(null);
    isoItemView = null;
    whiteBalanceItemView.setOnClickListener(null);
    whiteBalanceItemView = null;
    evItemView.setOnClickListener(null);
    evItemView = null;
    styleItemView.setOnClickListener(null);
    styleItemView = null;
    resolutionItemView.setOnClickListener(null);
    resolutionItemView = null;
    fpsItemView.setOnClickListener(null);
    fpsItemView = null;
    formatItemView.setOnClickListener(null);
    formatItemView = null;
  }
}
