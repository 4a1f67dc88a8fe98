/*
 * Connects the old-data sharing activity to its layout. It stores the root container and routes
 * three buttons through debounced click listeners: back to onBackButtonClicked(), refuse to
 * onDeleteDataClicked() and validate to onShareDataClicked(). Each button view is kept only so
 * unbind() can detach its listener.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ShareOldDataActivity_ViewBinding implements Unbinder {
  private ShareOldDataActivity target;

  private View backButtonView;

  private View refuseButtonView;

  private View validateButtonView;

  public ShareOldDataActivity_ViewBinding(ShareOldDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareOldDataActivity_ViewBinding(final ShareOldDataActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.share_old_data_root, "field 'rootView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackButtonClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClicked();
      }
    });
    // The refuse button is handled by the data deletion method, so refusing to share calls
    // onDeleteDataClicked().
    view = Utils.findRequiredView(source, R.id.share_old_data_refuse_button, "method 'onDeleteDataClicked'");
    refuseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteDataClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_old_data_validate_button, "method 'onShareDataClicked'");
    validateButtonView = view;
    // A quick double tap on validate calls onShareDataClicked() once, as the debounced listener
    // ignores the repeat.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareDataClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ShareOldDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    // Listeners are removed in the same order they were attached; after this the activity holds no
    // bound views and target is null, so reuse throws.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    refuseButtonView.setOnClickListener(null);
    refuseButtonView = null;
    validateButtonView.setOnClickListener(null);
    validateButtonView = null;
  }
}
