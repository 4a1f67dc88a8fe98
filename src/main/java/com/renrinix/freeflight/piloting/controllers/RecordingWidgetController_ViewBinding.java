/*
 * Binds the menu recording widget to the controller and routes its clicks to onRecordButtonClicked
 * through a debounced listener. unbind clears the field and removes the listener, in that order,
 * and throws if called again.
 */
package com.renrinix.freeflight.piloting.controllers;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetRecordingView;

public final class RecordingWidgetController_ViewBinding implements Unbinder {
  private RecordingWidgetController target;

  private View boundRecordingView;

  public RecordingWidgetController_ViewBinding(final RecordingWidgetController target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the handler, so a missing id is reported against
    // both.
    view = Utils.findRequiredView(source, R.id.view_piloting_menu_recording, "field 'recordingView' and method 'onRecordButtonClicked'");
    target.recordingView = Utils.castView(view, R.id.view_piloting_menu_recording, "field 'recordingView'", PilotingMenuWidgetRecordingView.class);
    // Kept so unbind can detach the listener, which holds the final target captured here.
    boundRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRecordButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RecordingWidgetController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordingView = null;

    // The listener still references the captured target even after this.target is null, so
    // removing it is what stops the view keeping the controller reachable.
    boundRecordingView.setOnClickListener(null);
    boundRecordingView = null;
  }
}
