/*
 * Fills the seven view fields of a HomeTutorialsPagerFragment from the given source view, with no
 * click handling. Each lookup is required and typed, so a missing id or a view of another class
 * makes the constructor throw. unbind nulls the same seven fields once; a second call throws
 * because target is cleared first.
 */
package com.renrinix.freeflight.feature.tutorials.pager;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class HomeTutorialsPagerFragment_ViewBinding implements Unbinder {
  private HomeTutorialsPagerFragment target;

  /**
   * There is no single-argument form, so the caller always decides which inflated tree is
   * searched.
   */
  public HomeTutorialsPagerFragment_ViewBinding(HomeTutorialsPagerFragment target, View source) {
    this.target = target;

    target.tutorialContainer = Utils.findRequiredViewAsType(source, R.id.tutorial_adapter_container, "field 'tutorialContainer'", ConstraintLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tutorials_title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.tutorials_subtitle, "field 'subtitleView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.tutorials_image, "field 'imageView'", ImageView.class);
    target.learnMoreLink = Utils.findRequiredViewAsType(source, R.id.tutorials_learn_more_link, "field 'learnMoreLink'", TextView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.tutorials_content, "field 'contentView'", TextView.class);
    target.checklistView = Utils.findRequiredViewAsType(source, R.id.tutorial_checklist_adapter, "field 'checklistView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first while the fragment's fields are still
    // reachable.
    HomeTutorialsPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tutorialContainer = null;
    target.titleView = null;
    target.subtitleView = null;
    target.imageView = null;
    target.learnMoreLink = null;
    target.contentView = null;
    target.checklistView = null;
  }
}
