/*
 * Finds the download status text, the progress bar, the failure text and the settings button and
 * stores them on the activity, with no click handling; unbind nulls the four fields once and
 * throws if called again.
 */
package com.renrinix.freeflight.feature.expansion;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ExpansionFileDownloadActivity_ViewBinding implements Unbinder {
  private ExpansionFileDownloadActivity target;

  /**
   * Uses the window's decor view as the search root, so lookups cover the whole activity window.
   * The layout must already be set as content, or the required lookups throw.
   */
  public ExpansionFileDownloadActivity_ViewBinding(ExpansionFileDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExpansionFileDownloadActivity_ViewBinding(ExpansionFileDownloadActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field in its message, if the ID is absent or
    // the view has the wrong type.
    target.downloadingTextView = Utils.findRequiredViewAsType(source, R.id.text_data_synchronization, "field 'downloadingTextView'", TextView.class);
    target.downloadingProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_data_synchronization, "field 'downloadingProgressBar'", ProgressBar.class);
    target.downloadingFailedTextView = Utils.findRequiredViewAsType(source, R.id.text_data_synchronization_failed, "field 'downloadingFailedTextView'", TextView.class);
    target.settingsButton = Utils.findRequiredViewAsType(source, R.id.button_data_synchronization_open_settings, "field 'settingsButton'", Button.class);
  }

  @Override public void unbind() {
    ExpansionFileDownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadingTextView = null;
    target.downloadingProgressBar = null;
    target.downloadingFailedTextView = null;
    target.settingsButton = null;
  }
}
