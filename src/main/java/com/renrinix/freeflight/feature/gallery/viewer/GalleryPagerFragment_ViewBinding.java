/*
 * Looks up the gallery pager's CustomSwipeViewPager by id and stores it in viewPager; unbind
 * clears it and rejects a second call.
 */
package com.renrinix.freeflight.feature.gallery.viewer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CustomSwipeViewPager;

public final class GalleryPagerFragment_ViewBinding implements Unbinder {
  private GalleryPagerFragment target;

  public GalleryPagerFragment_ViewBinding(GalleryPagerFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is absent under source or the view is not a
    // CustomSwipeViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.gallery_pager_view_pager, "field 'viewPager'", CustomSwipeViewPager.class);
  }

  @Override
  public void unbind() {
    GalleryPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
