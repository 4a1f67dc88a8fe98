/*
 * Stores the select button, title, list, loader and bottom bar of a media group on the controller,
 * and sends select button clicks to onSelectionModeClicked. All five views are required. unbind()
 * nulls the controller's fields, then detaches the one click listener through viewSelect.
 */
package com.renrinix.freeflight.feature.gallery.viewer.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.MediaTextView;

/**
 * Binds the views of a media group grid (title, select button, list, loader, bottom bar) to the
 * controller. unbind() may run only once.
 */
public final class MediaResourceGroupController_ViewBinding implements Unbinder {
  private MediaResourceGroupController target;

  private View viewSelect;

  public MediaResourceGroupController_ViewBinding(final MediaResourceGroupController target, View source) {
    this.target = target;

    View view;
    // Throws when the select button is missing; the string names both the field and the handler in
    // that error.
    view = Utils.findRequiredView(source, R.id.media_group_select_btn, "field 'selectBtn' and method 'onSelectionModeClicked'");
    // castView throws when the found view is not a Button.
    target.selectBtn = Utils.castView(view, R.id.media_group_select_btn, "field 'selectBtn'", Button.class);
    viewSelect = view;
    // Debounced, so a double tap calls onSelectionModeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectionModeClicked();
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.media_group_title, "field 'titleView'", MediaTextView.class);
    // Here the list is typed as a plain RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.media_group_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.media_group_loader_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.media_group_bottom_bar, "field 'bottomBar'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MediaResourceGroupController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call fail on the check above.
    this.target = null;

    target.selectBtn = null;
    target.titleView = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.bottomBar = null;

    viewSelect.setOnClickListener(null);
    viewSelect = null;
  }
}
