/*
 * Looks up the icon and title children of a TaskTextView and stores them in its fields, with a
 * type check on each; unbind clears both fields and may run only once.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class TaskTextView_ViewBinding implements Unbinder {
  private TaskTextView target;

  public TaskTextView_ViewBinding(TaskTextView target) {
    this(target, target);
  }

  public TaskTextView_ViewBinding(TaskTextView target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.task_icon, "field 'iconView'", CheckableImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskTextView target = this.target;
    // A null target means unbind already ran, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
  }
}
