/*
 * Looks up the list, loader and bottom bar of a media grid under a root view and stores them on
 * the controller; unbind() nulls the three fields. No click listener is set here.
 */
package com.renrinix.freeflight.feature.gallery.viewer.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport;

/**
 * Binds the list, loader and bottom bar of a media item grid to the controller. unbind() may run
 * only once.
 */
public final class MediaItemGroupController_ViewBinding implements Unbinder {
  private MediaItemGroupController target;

  public MediaItemGroupController_ViewBinding(MediaItemGroupController target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not a RecyclerViewEmptySupport.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.media_group_recycler_view, "field 'recyclerView'", RecyclerViewEmptySupport.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.media_group_loader_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.media_group_bottom_bar, "field 'bottomBar'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MediaItemGroupController target = this.target;
    // A null target means bindings were already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.bottomBar = null;
  }
}
