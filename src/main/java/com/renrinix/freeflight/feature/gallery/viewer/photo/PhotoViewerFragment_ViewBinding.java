/*
 * Wires a PhotoViewerFragment to its layout. The constructor finds the root container in the given
 * source view and stores it on the fragment. It also finds the back button and sends its debounced
 * clicks to onBackPressed. unbind undoes this once, clearing the fragment's field and the button's
 * listener; a second call throws IllegalStateException.
 */
package com.renrinix.freeflight.feature.gallery.viewer.photo;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PhotoViewerFragment_ViewBinding implements Unbinder {
  private PhotoViewerFragment target;

  /**
   * Holds the back button view so unbind can remove the click listener from the same view it was
   * set on.
   */
  private View view7f0a00d6;

  public PhotoViewerFragment_ViewBinding(final PhotoViewerFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.photo_viewer_image_root_view, "field 'rootView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
    view7f0a00d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    PhotoViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
  }
}
