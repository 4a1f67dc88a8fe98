/*
 * Extends the base confidentiality binding for a view that adds download and delete buttons. The
 * parent constructor binds the shared fields first, then this one binds the two extra buttons with
 * debounced click listeners. unbind() undoes the work in reverse, clearing the subclass fields and
 * listeners before handing off to the parent's unbind().
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DataConfidentialityWithActionView_ViewBinding extends DataConfidentialityView_ViewBinding {
  /**
   * Shadows the parent's private target with the subclass type so the extra fields can be set;
   * both hold the same object.
   */
  private DataConfidentialityWithActionView target;

  private View downloadDataButtonView;

  private View deleteDataButtonView;

  public DataConfidentialityWithActionView_ViewBinding(DataConfidentialityWithActionView target) {
    this(target, target);
  }

  public DataConfidentialityWithActionView_ViewBinding(final DataConfidentialityWithActionView target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.data_confidentiality_download_my_data, "field 'downloadDataButton' and method 'onDownloadClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.downloadDataButton = Utils.castView(view, R.id.data_confidentiality_download_my_data, "field 'downloadDataButton'", Button.class);
    downloadDataButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.data_confidentiality_delete_my_data, "field 'deleteDataButton' and method 'onDeleteClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.deleteDataButton = Utils.castView(view, R.id.data_confidentiality_delete_my_data, "field 'deleteDataButton'", Button.class);
    deleteDataButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    DataConfidentialityWithActionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadDataButton = null;
    target.deleteDataButton = null;

    downloadDataButtonView.setOnClickListener(null);
    downloadDataButtonView = null;
    deleteDataButtonView.setOnClickListener(null);
    deleteDataButtonView = null;

    // Runs last so the parent clears its own fields and listeners; because this class checks its
    // own target first, a second unbind() throws before reaching the parent.
    super.unbind();
  }
}
