/*
 * Connects an FpvWelcomeFragment to its layout. The HMD view and the goggles dropdown are stored
 * in fragment fields, and four views (the dropdown and the got-it, cancel and test buttons)
 * forward clicks to the fragment's handlers. The binding keeps its own reference to each clickable
 * view so unbind can strip the listeners after nulling the fragment fields, which lets the
 * fragment be released. A second unbind throws IllegalStateException.
 */
package com.renrinix.freeflight.feature.fpv.piloting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.drone.groundsdk.hmd.GsdkHmdView;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.fpv.goggles.GogglesDropdownView;

public final class FpvWelcomeFragment_ViewBinding implements Unbinder {
  private FpvWelcomeFragment target;

  private View goggleDropdownView;

  private View gotItButtonView;

  private View cancelButtonView;

  private View testButtonView;

  public FpvWelcomeFragment_ViewBinding(final FpvWelcomeFragment target, View source) {
    this.target = target;

    View view;
    target.hmdView = Utils.findRequiredViewAsType(source, R.id.fpv_welcome_hmd_view, "field 'hmdView'", GsdkHmdView.class);
    // The dropdown is both a field and a click target, so it is found once, and castView checks
    // that it is a GogglesDropdownView before either use.
    view = Utils.findRequiredView(source, R.id.preferences_goggles_dropdown, "field 'goggleDropdown' and method 'onDropDownClickedListener'");
    target.goggleDropdown = Utils.castView(view, R.id.preferences_goggles_dropdown, "field 'goggleDropdown'", GogglesDropdownView.class);
    goggleDropdownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDropDownClickedListener();
      }
    });
    // The got-it, cancel and test buttons have no fragment field, but each lookup still throws if
    // its id is absent, so the layout must contain all four clickable views.
    view = Utils.findRequiredView(source, R.id.fpv_welcome_got_it_button, "method 'onGotIt'");
    gotItButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGotIt();
      }
    });
    view = Utils.findRequiredView(source, R.id.fpv_welcome_cancel_button, "method 'onCancelPressed'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.preferences_goggles_test_button, "method 'onTestButtonClickedListener'");
    testButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTestButtonClickedListener();
      }
    });
  }

  @Override
  public void unbind() {
    FpvWelcomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hmdView = null;
    target.goggleDropdown = null;

    // The dropdown's listener is removed through goggleDropdownView because target.goggleDropdown
    // has just been nulled.
    goggleDropdownView.setOnClickListener(null);
    goggleDropdownView = null;
    gotItButtonView.setOnClickListener(null);
    gotItButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    testButtonView.setOnClickListener(null);
    testButtonView = null;
  }
}
