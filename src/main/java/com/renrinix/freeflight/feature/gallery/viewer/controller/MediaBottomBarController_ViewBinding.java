/*
 * Finds the selected count text and the share, download and delete buttons under a bottom bar
 * root, stores them on the controller and routes each button's clicks to its handler. Every view
 * is required, so a layout lacking one fails in the constructor. unbind() clears the controller's
 * fields first, then the three listeners.
 */
package com.renrinix.freeflight.feature.gallery.viewer.controller;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * Binds the selection count and the share, download and delete buttons of a gallery bottom bar.
 * unbind() may run only once.
 */
public final class MediaBottomBarController_ViewBinding implements Unbinder {
  private MediaBottomBarController target;

  private View viewShare;

  private View viewDownload;

  private View viewDelete;

  public MediaBottomBarController_ViewBinding(final MediaBottomBarController target, View source) {
    this.target = target;

    View view;
    // Typed lookup: throws when the id is missing or the view is not a TextView.
    target.selectedMediaCount = Utils.findRequiredViewAsType(source, R.id.media_group_selected_media_count, "field 'selectedMediaCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.media_group_share_button, "field 'shareButton' and method 'onShareClicked'");
    // The same view is kept both as the typed field and, untyped, in viewShare, so unbind can
    // still detach its listener after the field is nulled.
    target.shareButton = Utils.castView(view, R.id.media_group_share_button, "field 'shareButton'", Button.class);
    viewShare = view;
    // Debounced: further clicks are dropped until a reset posted by the first click has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_group_download_button, "field 'downloadButton' and method 'onDownloadClicked'");
    target.downloadButton = Utils.castView(view, R.id.media_group_download_button, "field 'downloadButton'", Button.class);
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_group_delete_button, "field 'deleteButton' and method 'onDeleteClicked'");
    // Unlike share and download, delete is stored without a cast, so any view type is accepted
    // here.
    target.deleteButton = view;
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MediaBottomBarController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectedMediaCount = null;
    target.shareButton = null;
    target.downloadButton = null;
    target.deleteButton = null;

    // viewShare and the other view fields are still set here even though the controller's fields
    // were nulled above.
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
