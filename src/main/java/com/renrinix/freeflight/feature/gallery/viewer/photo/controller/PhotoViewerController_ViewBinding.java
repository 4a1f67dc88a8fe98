/*
 * Fills a PhotoViewerController's view fields from a source view hierarchy and nulls them again in
 * unbind. It attaches no listeners, so any click or touch handling on these views must be set up
 * elsewhere. Every lookup is required: a layout missing any of these ids makes the constructor
 * throw instead of leaving a field null. unbind may run only once.
 */
package com.renrinix.freeflight.feature.gallery.viewer.photo.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;
import com.renrinix.freeflight.libphotopano.PhotoPanoView;

public final class PhotoViewerController_ViewBinding implements Unbinder {
  private PhotoViewerController target;

  public PhotoViewerController_ViewBinding(PhotoViewerController target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is absent from source or if the view found is not of the
    // requested class. The quoted field name is used in that error message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.photo_viewer_image_view, "field 'imageView'", ImageView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.photo_viewer_top_bar, "field 'topBar'", ViewGroup.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.photo_viewer_loading_progress, "field 'loadingProgress'", ProgressBar.class);
    target.loadError = Utils.findRequiredViewAsType(source, R.id.photo_viewer_load_error, "field 'loadError'", TextView.class);
    // This id is the same one PanoramaViewerController binds as photoPanoView. Both controllers
    // therefore receive the same PhotoPanoView instance when bound against the same source view.
    target.panoramaSphereView = Utils.findRequiredViewAsType(source, R.id.photo_viewer_sphere_view, "field 'panoramaSphereView'", PhotoPanoView.class);
    target.switchDisplayBtn = Utils.findRequiredViewAsType(source, R.id.photo_viewer_switch_display, "field 'switchDisplayBtn'", ImageView.class);
    target.lightroomExportBtn = Utils.findRequiredViewAsType(source, R.id.photo_viewer_lightroom_export, "field 'lightroomExportBtn'", ImageView.class);
    target.lightroomErrorBtn = Utils.findRequiredViewAsType(source, R.id.photo_viewer_error_lightroom_button, "field 'lightroomErrorBtn'", Button.class);
    target.gyroscopeStatusBtn = Utils.findRequiredViewAsType(source, R.id.photo_viewer_gyroscope_status, "field 'gyroscopeStatusBtn'", CheckableImageView.class);
    target.panoramaTip = Utils.findRequiredViewAsType(source, R.id.photo_viewer_panorama_tip, "field 'panoramaTip'", TextView.class);
    target.thermalEditorButton = Utils.findRequiredViewAsType(source, R.id.photo_viewer_thermal_editor_button, "field 'thermalEditorButton'", Button.class);
  }

  @Override
  public void unbind() {
    PhotoViewerController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes any later unbind call fail the check above. Nulling the
    // fields below stops the controller from holding views after its layout is gone.
    this.target = null;

    target.imageView = null;
    target.topBar = null;
    target.loadingProgress = null;
    target.loadError = null;
    target.panoramaSphereView = null;
    target.switchDisplayBtn = null;
    target.lightroomExportBtn = null;
    target.lightroomErrorBtn = null;
    target.gyroscopeStatusBtn = null;
    target.panoramaTip = null;
    target.thermalEditorButton = null;
  }
}
