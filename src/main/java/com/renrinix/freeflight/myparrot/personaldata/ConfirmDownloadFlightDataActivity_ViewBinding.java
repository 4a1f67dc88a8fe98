/*
 * Connects the flight-data download confirmation activity to its layout. The root container goes
 * into the activity's rootView field, while the cancel and download buttons exist here only as
 * click sources routed to onCancelClicked() and onConfirmDownloadClicked(). Lookups happen in
 * declaration order, so a missing view stops binding at that point with an exception.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConfirmDownloadFlightDataActivity_ViewBinding implements Unbinder {
  private ConfirmDownloadFlightDataActivity target;

  private View cancelButtonView;

  private View downloadButtonView;

  public ConfirmDownloadFlightDataActivity_ViewBinding(ConfirmDownloadFlightDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The target is final because the anonymous listeners capture it; they keep calling the activity
   * until unbind() removes them.
   */
  public ConfirmDownloadFlightDataActivity_ViewBinding(
      final ConfirmDownloadFlightDataActivity target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.myparrot_download_data_root, "field 'rootView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.myparrot_download_data_cancel_button, "method 'onCancelClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.myparrot_download_data_download_button, "method 'onConfirmDownloadClicked'");
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmDownloadClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmDownloadFlightDataActivity target = this.target;
    // Throws if bindings were already cleared, so unbind() must be called at most once per binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
  }
}
