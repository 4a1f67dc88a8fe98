/*
 * Binds a settings category row's image and title views into its PreferencesCategoryViewHolder,
 * and loads the two background colours that row uses, all taken from the row's root view. The
 * constructor does every lookup at once, and unbind later drops the view references. unbind may be
 * called only once per binding.
 */
package com.renrinix.freeflight.feature.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PreferencesCategoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means this binding has already been
   * released.
   */
  private PreferencesCategoryViewHolder target;

  public PreferencesCategoryViewHolder_ViewBinding(PreferencesCategoryViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // a layout without these ids fails when the row is bound.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.settings_category_image, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.settings_category_title, "field 'titleView'", TextView.class);
    // Both colours are resolved through the row view's context, so they come from that context's
    // resources.
    Context context = source.getContext();
    target.defaultBackgroundColor = ContextCompat.getColor(context, R.color.transparent);
    target.selectedBackgroundColor = ContextCompat.getColor(context, R.color.green_turquoise_15);
  }

  @Override
  public void unbind() {
    PreferencesCategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The two colour fields hold ints rather than views, so unbind leaves them as they are and
    // clears only the view references.
    target.imageView = null;
    target.titleView = null;
  }
}
