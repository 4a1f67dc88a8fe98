package com.renrinix.freeflight.feature.gallery.viewer.controller;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * Binds the progress bar and cancel button of a download bar; both may be absent from it.
 * unbind() may run only once.
 */
public final class DownloadController_ViewBinding implements Unbinder {
  private DownloadController target;

  public DownloadController_ViewBinding(DownloadController target, View source) {
    this.target = target;

    target.progressBar = Utils.findOptionalViewAsType(source, R.id.download_bar_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.cancelButton = source.findViewById(R.id.download_bar_cancel_button);
  }

  @Override
  public void unbind() {
    DownloadController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.cancelButton = null;
  }
}
