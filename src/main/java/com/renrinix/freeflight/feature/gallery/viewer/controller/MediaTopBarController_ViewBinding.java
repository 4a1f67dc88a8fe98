/*
 * Binds an optional title, subtitle and share, delete and download buttons of a viewer top bar to
 * the controller, and routes each present button's clicks to its handler. No view is required: a
 * missing one leaves its field null and gets no listener. unbind() nulls all five fields, then
 * detaches only the listeners that were set.
 */
package com.renrinix.freeflight.feature.gallery.viewer.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.MediaTextView;

/**
 * Binds the title, subtitle and the share, delete and download buttons of a viewer top bar; each
 * may be absent from the layout. unbind() may run only once.
 */
public final class MediaTopBarController_ViewBinding implements Unbinder {
  private MediaTopBarController target;

  private View viewShare;

  private View viewDelete;

  private View viewDownload;

  public MediaTopBarController_ViewBinding(final MediaTopBarController target, View source) {
    this.target = target;

    View view;
    // Returns null rather than throwing when media_viewer_title is absent, but still throws on a
    // wrong view type.
    target.title = Utils.findOptionalViewAsType(source, R.id.media_viewer_title, "field 'title'", MediaTextView.class);
    target.subtitle = Utils.findOptionalViewAsType(source, R.id.media_viewer_subtitle, "field 'subtitle'", TextView.class);
    // Plain findViewById yields null when the button is absent.
    view = source.findViewById(R.id.button_share_media);
    // Casting null yields null, so an absent button only leaves shareBtn null.
    target.shareBtn = Utils.castView(view, R.id.button_share_media, "field 'shareBtn'", Button.class);
    viewShare = view;
    // The listener is set only on a found view; the same null check guards it in unbind.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShareBtnClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
        }
      });
    }
    view = source.findViewById(R.id.button_delete_media);
    // Delete is an ImageButton, unlike the Button of share and download.
    target.deleteBtn = Utils.castView(view, R.id.button_delete_media, "field 'deleteBtn'", ImageButton.class);
    viewDelete = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDeleteBtnClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
        }
      });
    }
    view = source.findViewById(R.id.button_download_media);
    target.downloadBtn = Utils.castView(view, R.id.button_download_media, "field 'downloadBtn'", Button.class);
    viewDownload = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onDownloadBtnClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
        }
      });
    }
  }

  @Override
  public void unbind() {
    MediaTopBarController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.shareBtn = null;
    target.deleteBtn = null;
    target.downloadBtn = null;

    // Skipping null views keeps unbind from failing on a layout without this button.
    if (viewShare != null) {
      viewShare.setOnClickListener(null);
      viewShare = null;
    }
    if (viewDelete != null) {
      viewDelete.setOnClickListener(null);
      viewDelete = null;
    }
    if (viewDownload != null) {
      viewDownload.setOnClickListener(null);
      viewDownload = null;
    }
  }
}
