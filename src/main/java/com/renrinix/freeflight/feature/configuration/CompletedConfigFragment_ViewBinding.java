/*
 * Wires a CompletedConfigFragment to its layout: the constructor stores typed views from source in
 * six fragment fields and routes clicks on the fly and not-ready views to fragment handlers.
 * unbind nulls those fields and detaches both listeners, and it may run only once.
 */
package com.renrinix.freeflight.feature.configuration;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout;

public final class CompletedConfigFragment_ViewBinding implements Unbinder {
  private CompletedConfigFragment target;

  private View view7f0a0145;

  /**
   * The not-ready view has no fragment field, so this reference is the only way unbind can reach
   * its listener.
   */
  private View view7f0a014a;

  public CompletedConfigFragment_ViewBinding(final CompletedConfigFragment target,
      View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.completed_config_title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.completed_config_subtitle, "field 'subtitleView'", TextView.class);
    target.instructionsTitleView = Utils.findRequiredViewAsType(source, R.id.completed_config_instructions_title, "field 'instructionsTitleView'", TextView.class);
    // One lookup serves both the flyBtn field and the handler; the string only feeds the message
    // of the exception thrown when source lacks the id.
    view = Utils.findRequiredView(source, R.id.completed_config_fly, "field 'flyBtn' and method 'onClickButtonFly$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.flyBtn = Utils.castView(view, R.id.completed_config_fly, "field 'flyBtn'", CheckableConstraintLayout.class);
    view7f0a0145 = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButtonFly$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.flyBtnText = Utils.findRequiredViewAsType(source, R.id.completed_config_fly_text, "field 'flyBtnText'", TextView.class);
    target.flyBtnImage = Utils.findRequiredViewAsType(source, R.id.completed_config_fly_image, "field 'flyBtnImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.completed_config_not_ready, "method 'onClickButtonNotReady$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a014a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickButtonNotReady$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading into a local lets the fields below be cleared after this.target is nulled.
    CompletedConfigFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subtitleView = null;
    target.instructionsTitleView = null;
    target.flyBtn = null;
    target.flyBtnText = null;
    target.flyBtnImage = null;

    view7f0a0145.setOnClickListener(null);
    view7f0a0145 = null;
    view7f0a014a.setOnClickListener(null);
    view7f0a014a = null;
  }
}
