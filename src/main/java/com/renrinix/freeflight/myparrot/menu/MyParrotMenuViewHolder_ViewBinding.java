/*
 * Binds a menu item view holder to its layout: the constructor looks up the required title
 * TextView under the source view and resolves two colors into ints, transparent for the default
 * background and turquoise for the selected one.
 */
package com.renrinix.freeflight.myparrot.menu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MyParrotMenuViewHolder_ViewBinding implements Unbinder {
  private MyParrotMenuViewHolder target;

  public MyParrotMenuViewHolder_ViewBinding(MyParrotMenuViewHolder target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.myparrot_menu_item_title, "field 'mTitleView'", TextView.class);

    Context context = source.getContext();
    target.mDefaultBackgroundColor = ContextCompat.getColor(context, R.color.transparent);
    target.mSelectedBackgroundColor = ContextCompat.getColor(context, R.color.green_turquoise_20);
  }

  @Override
  public void unbind() {
    MyParrotMenuViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind() call throw; the two color ints are left in
    // place, since only the view reference is released.
    this.target = null;
    target.mTitleView = null;
  }
}
