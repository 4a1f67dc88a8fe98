/*
 * Connects a PanoramaViewerController to its panorama sphere view. A single lookup stores the
 * view, cast to PhotoPanoView, in the controller's photoPanoView field. The same lookup installs a
 * touch listener that passes every MotionEvent to onPanoramaTouch. unbind may run only once; it
 * clears the field and the listener, and a repeat call throws.
 */
package com.renrinix.freeflight.feature.gallery.viewer.photo.controller;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.libphotopano.PhotoPanoView;

public final class PanoramaViewerController_ViewBinding implements Unbinder {
  private PanoramaViewerController target;

  private View view7f0a06d6;

  public PanoramaViewerController_ViewBinding(final PanoramaViewerController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.photo_viewer_sphere_view, "field 'photoPanoView' and method 'onPanoramaTouch'");
    target.photoPanoView = Utils.castView(view, R.id.photo_viewer_sphere_view, "field 'photoPanoView'", PhotoPanoView.class);
    view7f0a06d6 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The controller's boolean is returned unchanged, so onPanoramaTouch alone decides whether
        // the touch is consumed.
        return target.onPanoramaTouch(p1);
      }
    });
  }

  @Override
  public void unbind() {
    PanoramaViewerController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoPanoView = null;

    view7f0a06d6.setOnTouchListener(null);
    view7f0a06d6 = null;
  }
}
