/*
 * Attaches the two progress views shared by the update animation views to fields on the target,
 * and detaches them on unbind. Subclass bindings run this constructor first, so these fields are
 * set before any subclass field, and their unbind calls this one last.
 */
package com.renrinix.freeflight.feature.update.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class AbsUpdateAnimationView_ViewBinding implements Unbinder {
  private AbsUpdateAnimationView target;

  /**
   * The target view is also the lookup root, so both ids must be inside its own hierarchy.
   */
  public AbsUpdateAnimationView_ViewBinding(AbsUpdateAnimationView target) {
    this(target, target);
  }

  public AbsUpdateAnimationView_ViewBinding(AbsUpdateAnimationView target, View source) {
    this.target = target;

    target.dashedProgress = Utils.findRequiredViewAsType(source, R.id.update_device_icon_dashed_progress_dashed_circle, "field 'dashedProgress'", ImageView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.update_device_icon_dashed_progress_circle, "field 'circleProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    AbsUpdateAnimationView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dashedProgress = null;
    target.circleProgress = null;
  }
}
