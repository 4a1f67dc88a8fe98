/*
 * Binds the panorama editor tutorial's subtitle, five page layouts and tap-to-continue text into a
 * PanoramaEditorTutorialFragment, and connects the restart and got-it buttons to onRestartClicked
 * and onGotItClicked. Each page layout is a separate ViewGroup field, page1Layout through
 * page5Layout, with its own required lookup. The two buttons are not fragment fields; their
 * references stay here so unbind can remove the listeners after it nulls the seven view fields.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PanoramaEditorTutorialFragment_ViewBinding implements Unbinder {
  private PanoramaEditorTutorialFragment target;

  private View view7f0a0660;

  private View view7f0a065d;

  public PanoramaEditorTutorialFragment_ViewBinding(
      final PanoramaEditorTutorialFragment target, View source) {
    this.target = target;

    View view;
    // A missing subtitle throws before any page is bound, so the fragment gets no view fields at
    // all.
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.panorama_tutorial_subtitle, "field 'subtitleView'", TextView.class);
    // Pages are bound 1 through 5. A layout missing page 3 throws with "field 'page3Layout'" after
    // pages 1 and 2 are already assigned.
    target.page1Layout = Utils.findRequiredViewAsType(source, R.id.panorama_tutorial_page_1, "field 'page1Layout'", ViewGroup.class);
    target.page2Layout = Utils.findRequiredViewAsType(source, R.id.panorama_tutorial_page_2, "field 'page2Layout'", ViewGroup.class);
    target.page3Layout = Utils.findRequiredViewAsType(source, R.id.panorama_tutorial_page_3, "field 'page3Layout'", ViewGroup.class);
    target.page4Layout = Utils.findRequiredViewAsType(source, R.id.panorama_tutorial_page_4, "field 'page4Layout'", ViewGroup.class);
    target.page5Layout = Utils.findRequiredViewAsType(source, R.id.panorama_tutorial_page_5, "field 'page5Layout'", ViewGroup.class);
    target.tapToContinueText = Utils.findRequiredViewAsType(source, R.id.panorama_tutorial_continue, "field 'tapToContinueText'", TextView.class);
    // The restart button is used only for its click, so the message names just the method.
    view = Utils.findRequiredView(source, R.id.panorama_tutorial_restart, "method 'onRestartClicked'");
    view7f0a0660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestartClicked();
      }
    });
    // The got-it button dispatches to onGotItClicked.
    view = Utils.findRequiredView(source, R.id.panorama_tutorial_got_it, "method 'onGotItClicked'");
    // The reference is kept so unbind can clear this listener.
    view7f0a065d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGotItClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PanoramaEditorTutorialFragment target = this.target;
    // A second unbind fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seven view fields are cleared, so the fragment no longer holds any of the views this
    // binder assigned.
    target.subtitleView = null;
    target.page1Layout = null;
    target.page2Layout = null;
    target.page3Layout = null;
    target.page4Layout = null;
    target.page5Layout = null;
    target.tapToContinueText = null;

    // Both listeners are removed before their references are dropped.
    view7f0a0660.setOnClickListener(null);
    view7f0a0660 = null;
    view7f0a065d.setOnClickListener(null);
    view7f0a065d = null;
  }
}
