/*
 * Looks up the four views of one shop pager page inside the fragment's view and stores them on an
 * InAppShopViewPagerFragment, then clears them again on unbind. No listeners are set, so unbind
 * only has fields to null.
 */
package com.renrinix.freeflight.feature.inapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class InAppShopViewPagerFragment_ViewBinding implements Unbinder {
  private InAppShopViewPagerFragment target;

  /**
   * There is no one-argument constructor; the caller must pass the fragment's inflated root as
   * source.
   */
  public InAppShopViewPagerFragment_ViewBinding(InAppShopViewPagerFragment target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.in_app_shop_viewpager_item_image, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.in_app_shop_viewpager_item_title, "field 'titleView'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.in_app_shop_viewpager_item_desc, "field 'contentView'", TextView.class);
    target.noteView = Utils.findRequiredViewAsType(source, R.id.in_app_shop_viewpager_item_note, "field 'noteView'", TextView.class);
  }

  @Override
  public void unbind() {
    InAppShopViewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated call hits the check above and throws.
    this.target = null;

    target.imageView = null;
    target.titleView = null;
    target.contentView = null;
    target.noteView = null;
  }
}
