/*
 * Binds a piloting tutorial view's text views, images and button to its fields, and routes button
 * clicks to the view's own handler. The one-argument constructor binds the view to itself by using
 * it as both target and source. unbind clears every field and the button listener, and throws if
 * it is called again.
 */
package com.renrinix.freeflight.piloting.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class TutorialView_ViewBinding implements Unbinder {
  private TutorialView target;

  private View gotItButtonView;

  /**
   * Uses the target as its own source, so all child views are looked up inside the tutorial view
   * itself.
   */
  public TutorialView_ViewBinding(TutorialView target) {
    this(target, target);
  }

  public TutorialView_ViewBinding(final TutorialView target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.view_piloting_tutorial_title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.view_piloting_tutorial_subtitle, "field 'subtitleView'", TextView.class);
    target.warningView = Utils.findRequiredViewAsType(source, R.id.view_piloting_tutorial_warning, "field 'warningView'", TextView.class);
    target.instructionView = Utils.findRequiredViewAsType(source, R.id.view_piloting_tutorial_instruction, "field 'instructionView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.view_piloting_tutorial_image, "field 'imageView'", ImageView.class);
    target.checkedImage = Utils.findRequiredViewAsType(source, R.id.view_piloting_tutorial_checked_image, "field 'checkedImage'", ImageView.class);
    // One lookup serves both the gotItButton field and the click handler; the view is checked as a
    // Button and kept for unbind.
    view = Utils.findRequiredView(source, R.id.view_piloting_tutorial_button, "field 'gotItButton' and method 'onButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.gotItButton = Utils.castView(view, R.id.view_piloting_tutorial_button, "field 'gotItButton'", Button.class);
    gotItButtonView = view;
    // The debouncing listener lets only the first of a quick series of taps reach onButtonClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    TutorialView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subtitleView = null;
    target.warningView = null;
    target.instructionView = null;
    target.imageView = null;
    target.checkedImage = null;
    target.gotItButton = null;

    // Unhooking the listener releases the tutorial view that the listener captured, even though
    // the button field was already nulled above.
    gotItButtonView.setOnClickListener(null);
    gotItButtonView = null;
  }
}
