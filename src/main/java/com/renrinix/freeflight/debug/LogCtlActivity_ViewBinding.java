/*
 * Binds LogCtlActivity's logsView and toolBar fields to the views found by id, and clears them
 * again on unbind. The target is nulled before the fields, so a second unbind call throws instead
 * of running twice.
 */
package com.renrinix.freeflight.debug;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class LogCtlActivity_ViewBinding implements Unbinder {
  private LogCtlActivity target;

  /**
   * Uses the window's decor view as the lookup root. The activity's content must already be in
   * that window, or the required lookups throw.
   */
  public LogCtlActivity_ViewBinding(LogCtlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogCtlActivity_ViewBinding(LogCtlActivity target, View source) {
    this.target = target;

    target.logsView = Utils.findRequiredViewAsType(source, R.id.log_recycler_view, "field 'logsView'", RecyclerView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolBar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LogCtlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logsView = null;
    target.toolBar = null;
  }
}
