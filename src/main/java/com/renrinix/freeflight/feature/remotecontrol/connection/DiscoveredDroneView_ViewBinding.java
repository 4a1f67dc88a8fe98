/*
 * Binds the child views of a DiscoveredDroneView cell to the view's fields through ButterKnife and
 * routes clicks on the password prompt's reveal, submit and cancel buttons to the view's handler
 * methods. The children are a wifi icon, name and state labels, and that password prompt. The
 * constructor looks up every view and attaches the three listeners. unbind must then be called
 * once to clear the fields and detach the listeners.
 */
package com.renrinix.freeflight.feature.remotecontrol.connection;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageButton;

public final class DiscoveredDroneView_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private DiscoveredDroneView target;

  /**
   * The reveal button, kept so unbind can detach its listener; the submit and cancel buttons below
   * are kept the same way.
   */
  private View view7f0a020c;

  private View view7f0a020d;

  private View view7f0a020a;

  public DiscoveredDroneView_ViewBinding(DiscoveredDroneView target) {
    // Uses the cell itself as the root to search, so its children must already be inflated when
    // this runs.
    this(target, target);
  }

  public DiscoveredDroneView_ViewBinding(final DiscoveredDroneView target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field when the id is
    // absent under source, and the AsType form also throws when the view is of another class.
    target.wifiImageView = Utils.findRequiredViewAsType(source, R.id.discovered_drone_cell_wifi_state, "field 'wifiImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.discovered_drone_cell_name, "field 'nameTextView'", TextView.class);
    target.connectionStateText = Utils.findRequiredViewAsType(source, R.id.discovered_drone_cell_connection_state, "field 'connectionStateText'", TextView.class);
    target.passwordField = Utils.findRequiredViewAsType(source, R.id.discovered_drone_cell_password_prompt_field, "field 'passwordField'", EditText.class);
    // The reveal button is fetched once as a plain View so the same instance both fills the field,
    // after a checked cast, and receives the listener.
    view = Utils.findRequiredView(source, R.id.discovered_drone_cell_password_prompt_reveal_button, "field 'passwordRevealButton' and method 'onRevealClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.passwordRevealButton = Utils.castView(view, R.id.discovered_drone_cell_password_prompt_reveal_button, "field 'passwordRevealButton'", CheckableImageButton.class);
    view7f0a020c = view;
    // The debouncing listener suppresses rapid repeat taps; the anonymous class captures target,
    // so the button keeps the cell reachable until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRevealClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.discovered_drone_cell_password_prompt_submit_button, "field 'startConnectionButton' and method 'onSubmitClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.startConnectionButton = Utils.castView(view, R.id.discovered_drone_cell_password_prompt_submit_button, "field 'startConnectionButton'", Button.class);
    view7f0a020d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Cancel has no field on the target, so this kept reference is the only way unbind can reach
    // it.
    view = Utils.findRequiredView(source, R.id.discovered_drone_cell_password_prompt_cancel_button, "method 'onCancelClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view7f0a020a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    DiscoveredDroneView target = this.target;
    // Clearing target first makes any later unbind call fail here rather than null the fields a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiImageView = null;
    target.nameTextView = null;
    target.connectionStateText = null;
    target.passwordField = null;
    target.passwordRevealButton = null;
    target.startConnectionButton = null;

    // Removing listeners drops the references to target captured by the anonymous handlers.
    view7f0a020c.setOnClickListener(null);
    view7f0a020c = null;
    view7f0a020d.setOnClickListener(null);
    view7f0a020d = null;
    view7f0a020a.setOnClickListener(null);
    view7f0a020a = null;
  }
}
