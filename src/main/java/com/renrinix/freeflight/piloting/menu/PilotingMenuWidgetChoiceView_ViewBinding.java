/*
 * Binds the icon, title and content views of a PilotingMenuWidgetChoiceView into its fields.
 * Unbind clears the three fields once and fails on a second call.
 */
package com.renrinix.freeflight.piloting.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuWidgetChoiceView_ViewBinding implements Unbinder {
  private PilotingMenuWidgetChoiceView target;

  /**
   * The widget serves as its own source, so the three ids are looked up among its own children.
   */
  public PilotingMenuWidgetChoiceView_ViewBinding(PilotingMenuWidgetChoiceView target) {
    this(target, target);
  }

  public PilotingMenuWidgetChoiceView_ViewBinding(PilotingMenuWidgetChoiceView target,
      View source) {
    this.target = target;

    // The icon must be an ImageView and the title and content must be TextViews, or binding
    // throws.
    target.mIconView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_choice_icon, "field 'mIconView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_choice_title, "field 'mTitleView'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_choice_content, "field 'mContentView'", TextView.class);
  }

  @Override
  public void unbind() {
    PilotingMenuWidgetChoiceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconView = null;
    target.mTitleView = null;
    target.mContentView = null;
  }
}
