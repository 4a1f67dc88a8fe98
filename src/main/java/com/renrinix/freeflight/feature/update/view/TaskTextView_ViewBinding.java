/*
 * Binds the task row's icon and title child views into the TaskTextView's fields when it is
 * constructed, and clears them on unbind. The one-argument constructor searches the view's own
 * children. unbind may run only once, because the first call nulls the stored target.
 */
package com.renrinix.freeflight.feature.update.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;

public final class TaskTextView_ViewBinding implements Unbinder {
  private TaskTextView target;

  @UiThread
  public TaskTextView_ViewBinding(TaskTextView target) {
    this(target, target);
  }

  @UiThread
  public TaskTextView_ViewBinding(TaskTextView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view has another type.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.update_task_icon, "field 'iconView'", CheckableImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.update_task_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskTextView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
  }
}
