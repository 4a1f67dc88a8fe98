/*
 * Wires a resolution item view to its image, title, subtitle and not-available label by resource
 * id, and unbind releases them. Passing only the view makes it both the target and the root that
 * is searched.
 */
package com.renrinix.freeflight.feature.gallery.panorama.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ResolutionItemView_ViewBinding implements Unbinder {
  private ResolutionItemView target;

  public ResolutionItemView_ViewBinding(ResolutionItemView target) {
    this(target, target);
  }

  public ResolutionItemView_ViewBinding(ResolutionItemView target, View source) {
    this.target = target;

    // Every lookup must succeed. A missing id or a non-matching class throws IllegalStateException
    // with the field description, which stops construction partway with the earlier fields already
    // set.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.resolution_image_view, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.resolution_title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.resolution_subtitle, "field 'subtitleView'", TextView.class);
    target.unavailableView = Utils.findRequiredViewAsType(source, R.id.resolution_not_available, "field 'unavailableView'", TextView.class);
  }

  @Override
  public void unbind() {
    ResolutionItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail on the null check above.
    this.target = null;

    target.imageView = null;
    target.titleView = null;
    target.subtitleView = null;
    target.unavailableView = null;
  }
}
