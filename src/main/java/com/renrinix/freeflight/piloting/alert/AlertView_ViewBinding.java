/*
 * Binds an AlertView's icon, title and message views and its optional action button, then detaches
 * them again. The constructor looks up each view in the given source and stores it on the target.
 * unbind clears those fields and the button's click listener. unbind may run only once per
 * binding, because it nulls target and throws on a second call.
 */
package com.renrinix.freeflight.piloting.alert;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class AlertView_ViewBinding implements Unbinder {
  private AlertView target;

  private View view7f0a0092;

  /**
   * Uses the alert view itself as the hierarchy to search.
   */
  public AlertView_ViewBinding(AlertView target) {
    this(target, target);
  }

  public AlertView_ViewBinding(final AlertView target, View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.alert_icon, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'titleView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.alert_message, "field 'messageView'", TextView.class);
    View view;
    // The action button is optional in the layout
    view = source.findViewById(R.id.alert_action_button);
    target.actionButton = Utils.castView(view, R.id.alert_action_button, "field 'actionButton'", Button.class);
    if (view != null) {
      view7f0a0092 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.doAction$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
        }
      });
    }
  }

  @Override
  public void unbind() {
    AlertView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.messageView = null;
    target.actionButton = null;

    if (view7f0a0092 != null) {
      view7f0a0092.setOnClickListener(null);
      view7f0a0092 = null;
    }
  }
}
