/*
 * Binds the progress submenu's icon, label, progress bar and disabled overlay to
 * PilotingMenuSubmenuProgress fields. When the layout contains a cancel button, a click on it
 * calls stopProgress. The four display views are required, but the cancel button is optional, so
 * its private view field may stay null and unbind checks it before detaching.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuProgress_ViewBinding implements Unbinder {
  private PilotingMenuSubmenuProgress target;

  private View view7f0a0849;

  public PilotingMenuSubmenuProgress_ViewBinding(PilotingMenuSubmenuProgress target) {
    this(target, target);
  }

  public PilotingMenuSubmenuProgress_ViewBinding(final PilotingMenuSubmenuProgress target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw on a missing id or a view of the wrong class.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.progress_menu_image, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.progress_menu_label, "field 'titleView'", TextView.class);
    target.actionProgress = Utils.findRequiredViewAsType(source, R.id.progress_menu_progressbar, "field 'actionProgress'", ProgressBar.class);
    target.actionDisabledOverlay = Utils.findRequiredViewAsType(source, R.id.progress_menu_disabled_overlay, "field 'actionDisabledOverlay'", FrameLayout.class);
    // Plain findViewById returns null instead of throwing, which lets layouts without a cancel
    // button still bind.
    view = source.findViewById(R.id.progress_menu_cancel_button);
    if (view != null) {
      view7f0a0849 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.stopProgress();
        }
      });
    }
  }

  @Override
  public void unbind() {
    PilotingMenuSubmenuProgress target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.actionProgress = null;
    target.actionDisabledOverlay = null;

    // This check is needed because the constructor sets this field only when the button existed.
    if (view7f0a0849 != null) {
      view7f0a0849.setOnClickListener(null);
      view7f0a0849 = null;
    }
  }
}
