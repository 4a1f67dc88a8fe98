/*
 * Connects a PilotingMenuBar to its layout: it finds two Group views and two LinearLayout
 * containers and stores them in the bar's fields. It then wires the previous and next buttons to
 * the bar's previous() and next() methods through debouncing click listeners. The button views are
 * kept here so unbind can detach their listeners and clear every field, and unbind may run only
 * once.
 */
package com.renrinix.freeflight.piloting.menu;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuBar_ViewBinding implements Unbinder {
  private PilotingMenuBar target;

  private View view7f0a07b2;

  private View view7f0a07b5;

  /**
   * Used when the bar is itself the root view, so its own children are searched.
   */
  public PilotingMenuBar_ViewBinding(PilotingMenuBar target) {
    this(target, target);
  }

  public PilotingMenuBar_ViewBinding(final PilotingMenuBar target, View source) {
    this.target = target;

    View view;
    target.previousGroup = Utils.findRequiredViewAsType(source, R.id.piloting_menubar_previous_button_group, "field 'previousGroup'", Group.class);
    target.nextGroup = Utils.findRequiredViewAsType(source, R.id.piloting_menubar_next_button_group, "field 'nextGroup'", Group.class);
    target.visibleViewsContainer = Utils.findRequiredViewAsType(source, R.id.piloting_menubar_item_container, "field 'visibleViewsContainer'", LinearLayout.class);
    target.hiddenViewsContainer = Utils.findRequiredViewAsType(source, R.id.piloting_menubar_hidden_container, "field 'hiddenViewsContainer'", LinearLayout.class);
    // These buttons are looked up only for their clicks and are not stored on the bar; the quoted
    // text names the bound method in the error raised if the id is missing.
    view = Utils.findRequiredView(source, R.id.piloting_menubar_previous_button, "method 'previous'");
    view7f0a07b5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previous();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_menubar_next_button, "method 'next'");
    view7f0a07b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingMenuBar target = this.target;
    // A second call fails here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previousGroup = null;
    target.nextGroup = null;
    target.visibleViewsContainer = null;
    target.hiddenViewsContainer = null;

    view7f0a07b5.setOnClickListener(null);
    view7f0a07b5 = null;
    view7f0a07b2.setOnClickListener(null);
    view7f0a07b2 = null;
  }
}
