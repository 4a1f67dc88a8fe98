/*
 * Binds the drone media gallery's views into the controller's fields. These are two message
 * panels, for an unrecognized or an empty memory, plus the media list, a bottom bar, and a
 * download bar with its cancel icon and progress bar. The constructor fills the fields from the
 * root view and routes the delete and download action clicks to the controller's methods for the
 * selected media. Unbind clears every bound field and both listeners, and it can run only once.
 */
package com.renrinix.freeflight.feature.dronememory;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport;

public final class DroneMediaGalleryController_ViewBinding implements Unbinder {
  private DroneMediaGalleryController target;

  private View view2131558577;

  private View view2131558578;

  @UiThread
  public DroneMediaGalleryController_ViewBinding(final DroneMediaGalleryController target,
      View source) {
    this.target = target;

    View view;
    target.messageViewNotRecognized = Utils.findRequiredViewAsType(source, R.id.drone_memory_message_not_recognized, "field 'messageViewNotRecognized'", ViewGroup.class);
    target.messageViewEmpty = Utils.findRequiredViewAsType(source, R.id.drone_memory_message_empty, "field 'messageViewEmpty'", ViewGroup.class);
    // The list must be a RecyclerViewEmptySupport; a plain RecyclerView under this id fails the
    // type check and throws.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.drone_memory_media_list, "field 'recyclerView'", RecyclerViewEmptySupport.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.drone_memory_bottom_bar, "field 'bottomBar'", FrameLayout.class);
    target.downloadBar = Utils.findRequiredViewAsType(source, R.id.drone_memory_download_bar, "field 'downloadBar'", FrameLayout.class);
    // The cancel icon is stored as a field but gets no listener from this binding.
    target.cancelDownloadButton = Utils.findRequiredViewAsType(source, R.id.drone_memory_cancel_download, "field 'cancelDownloadButton'", ImageView.class);
    target.downloadProgressBar = Utils.findRequiredViewAsType(source, R.id.drone_memory_download_progress_bar, "field 'downloadProgressBar'", ProgressBar.class);
    // The delete and download views bind a method but no field, so they are held only in this
    // class's fields, for unbind.
    view = Utils.findRequiredView(source, R.id.drone_memory_delete_media, "method 'deleteSelectedMedias'");
    view2131558577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteSelectedMedias();
      }
    });
    view = Utils.findRequiredView(source, R.id.drone_memory_download_media, "method 'downloadSelectedMedias'");
    view2131558578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadSelectedMedias();
      }
    });
  }

  @Override
  public void unbind() {
    DroneMediaGalleryController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageViewNotRecognized = null;
    target.messageViewEmpty = null;
    target.recyclerView = null;
    target.bottomBar = null;
    target.downloadBar = null;
    target.cancelDownloadButton = null;
    target.downloadProgressBar = null;

    // The listeners are removed so that the views stop referencing the controller through the
    // anonymous classes.
    view2131558577.setOnClickListener(null);
    view2131558577 = null;
    view2131558578.setOnClickListener(null);
    view2131558578 = null;
  }
}
