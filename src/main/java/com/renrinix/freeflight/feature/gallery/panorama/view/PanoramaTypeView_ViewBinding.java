/*
 * Looks up the image, icon, title and generated-tag views of a panorama type view and stores them
 * in its fields; unbind clears them again. The single-argument constructor searches the view's own
 * children, since the view is both owner and root.
 */
package com.renrinix.freeflight.feature.gallery.panorama.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PanoramaTypeView_ViewBinding implements Unbinder {
  private PanoramaTypeView target;

  public PanoramaTypeView_ViewBinding(PanoramaTypeView target) {
    this(target, target);
  }

  public PanoramaTypeView_ViewBinding(PanoramaTypeView target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws IllegalStateException quoting the field
    // name.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.panorama_type_image_view, "field 'imageView'", ImageView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.panorama_type_icon_view, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.panorama_type_title, "field 'titleView'", TextView.class);
    target.tagGeneratedView = Utils.findRequiredViewAsType(source, R.id.panorama_type_generated_tag, "field 'tagGeneratedView'", TextView.class);
  }

  @Override
  public void unbind() {
    PanoramaTypeView target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.iconView = null;
    target.titleView = null;
    target.tagGeneratedView = null;
  }
}
