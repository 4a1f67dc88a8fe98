/*
 * Fills six view fields of a panorama group viewer fragment from its layout: back button, title,
 * list, select button, loader progress bar and bottom bar. No listener is attached here, so unbind
 * only nulls the fields, and it throws if called after the first time.
 */
package com.renrinix.freeflight.feature.gallery.viewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.MediaTextView;

public class AbsPanoramaGroupViewerFragment_ViewBinding implements Unbinder {
  private AbsPanoramaGroupViewerFragment target;

  /**
   * source is the root searched, and each id must resolve under it to a view of the requested
   * class.
   */
  public AbsPanoramaGroupViewerFragment_ViewBinding(AbsPanoramaGroupViewerFragment target,
      View source) {
    this.target = target;

    // The media group binding uses this same id, media_group_button_back, for its back click, but
    // here the button is only stored, with no listener attached.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.media_group_button_back, "field 'backButton'", ImageButton.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.media_group_title, "field 'titleView'", MediaTextView.class);
    // The class checked here is the androidx RecyclerView, so the layout must declare that widget
    // or a subclass of it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.media_group_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.selectBtn = Utils.findRequiredViewAsType(source, R.id.media_group_select_btn, "field 'selectBtn'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.media_group_loader_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.media_group_bottom_bar, "field 'bottomBar'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AbsPanoramaGroupViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeat call is caught by the check above.
    this.target = null;

    target.backButton = null;
    target.titleView = null;
    target.recyclerView = null;
    target.selectBtn = null;
    target.progressBar = null;
    target.bottomBar = null;
  }
}
