/*
 * Connects the file list screen to its activity: the back button, recycler view and three action
 * buttons become fields, and six buttons, back included, get debounced click listeners that each
 * call one activity method. New and save are bound only through their listeners, so no activity
 * field refers to them. Unbind nulls the five fields and then strips all six listeners through the
 * private references.
 */
package com.renrinix.freeflight.flightplan.mavlink;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MavlinkFileListActivity_ViewBinding implements Unbinder {
  private MavlinkFileListActivity target;

  /**
   * Every clickable view is kept here, including new and save which have no activity field,
   * because unbind needs them to remove listeners that capture target.
   */
  private View backClick;
  private View saveAsClick;
  private View deleteClick;
  private View loadClick;
  private View newClick;
  private View saveClick;

  public MavlinkFileListActivity_ViewBinding(MavlinkFileListActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched across the whole
    // activity window; if the content view has not been set yet, the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public MavlinkFileListActivity_ViewBinding(final MavlinkFileListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mavlink_button_back, "field 'backButton' and method 'back$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // castView throws IllegalStateException if the view at this id is not an ImageButton; the
    // save-as, delete and load views must likewise be Button.
    target.backButton = Utils.castView(view, R.id.mavlink_button_back, "field 'backButton'", ImageButton.class);
    backClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The recycler view has no listener, so it gets no click field and unbind only nulls it.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mavlink_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mavlink_button_save_as, "field 'saveAsButton' and method 'onSaveAsClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.saveAsButton = Utils.castView(view, R.id.mavlink_button_save_as, "field 'saveAsButton'", Button.class);
    saveAsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveAsClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.mavlink_button_delete, "field 'deleteButton' and method 'onDeleteClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.deleteButton = Utils.castView(view, R.id.mavlink_button_delete, "field 'deleteButton'", Button.class);
    deleteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.mavlink_button_load, "field 'loadButton' and method 'onLoadClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.loadButton = Utils.castView(view, R.id.mavlink_button_load, "field 'loadButton'", Button.class);
    loadClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoadClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The description string names only the method, since this button has no field; the lookup
    // still throws if the id is missing.
    view = Utils.findRequiredView(source, R.id.mavlink_button_new, "method 'onNewClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    newClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.mavlink_button_save, "method 'onSaveClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    saveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    MavlinkFileListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns a second unbind into IllegalStateException before any listener
    // removal is attempted on nulled views.
    this.target = null;

    target.backButton = null;
    target.recyclerView = null;
    target.saveAsButton = null;
    target.deleteButton = null;
    target.loadButton = null;

    backClick.setOnClickListener(null);
    backClick = null;
    saveAsClick.setOnClickListener(null);
    saveAsClick = null;
    deleteClick.setOnClickListener(null);
    deleteClick = null;
    loadClick.setOnClickListener(null);
    loadClick = null;
    newClick.setOnClickListener(null);
    newClick = null;
    saveClick.setOnClickListener(null);
    saveClick = null;
  }
}
