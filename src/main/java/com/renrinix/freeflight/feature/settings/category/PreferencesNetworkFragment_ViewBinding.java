/*
 * Finds the network settings views inside a source view, stores them in the matching fields of a
 * PreferencesNetworkFragment, and connects two buttons to its editNetworkDri and
 * changeWifiPassword methods. The constructor does every lookup in one pass. It also keeps the two
 * button views in this binder so that unbind can remove their listeners later. unbind may run only
 * once per binder; after it runs, every field it bound on the fragment is null.
 */
package com.renrinix.freeflight.feature.settings.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.WifiChannelView;
import com.renrinix.freeflight.feature.settings.view.DoubleChoiceGroupView;

public final class PreferencesNetworkFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind also checks it to detect a second call.
   */
  private PreferencesNetworkFragment target;

  /**
   * Kept only so unbind can detach the click listener. The typed editButton field on target is
   * cleared separately.
   */
  private View editButtonView;

  private View passwordButtonView;

  /**
   * Each required lookup throws if source lacks the id, or if the view there has a different type.
   * The layout must therefore contain every id used below, and the quoted text names the field in
   * that error.
   */
  public PreferencesNetworkFragment_ViewBinding(final PreferencesNetworkFragment target,
      View source) {
    this.target = target;

    View view;
    target.driGroup = Utils.findRequiredViewAsType(source, R.id.preferences_network_dri_group, "field 'driGroup'", DoubleChoiceGroupView.class);
    target.driEditionLayout = Utils.findRequiredViewAsType(source, R.id.preferences_network_dri_edition_layout, "field 'driEditionLayout'", ViewGroup.class);
    target.driOperatorValue = Utils.findRequiredViewAsType(source, R.id.preferences_network_dri_operator_value, "field 'driOperatorValue'", TextView.class);
    target.driDroneSerialValue = Utils.findRequiredViewAsType(source, R.id.preferences_network_dri_drone_serial_value, "field 'driDroneSerialValue'", TextView.class);
    // The button is fetched once as a plain View because it serves both the editButton field and
    // the click binding. That is why the description string mentions both.
    view = Utils.findRequiredView(source, R.id.preferences_network_dri_edit_button, "field 'editButton' and method 'editNetworkDri'");
    target.editButton = Utils.castView(view, R.id.preferences_network_dri_edit_button, "field 'editButton'", Button.class);
    editButtonView = view;
    // The debouncing listener drops a click that arrives before the re-enable posted by the
    // previous click has run, so a rapid double tap does not call editNetworkDri twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editNetworkDri();
      }
    });
    target.ssidEditText = Utils.findRequiredViewAsType(source, R.id.preferences_network_name_edit, "field 'ssidEditText'", EditText.class);
    // This follows the same field-plus-handler pattern as the edit button; the view is kept for
    // listener removal in unbind.
    view = Utils.findRequiredView(source, R.id.preferences_network_password_button, "field 'passwordButton' and method 'changeWifiPassword'");
    target.passwordButton = Utils.castView(view, R.id.preferences_network_password_button, "field 'passwordButton'", Button.class);
    passwordButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeWifiPassword();
      }
    });
    target.channelRadioGroup = Utils.findRequiredViewAsType(source, R.id.preferences_network_range_group, "field 'channelRadioGroup'", DoubleChoiceGroupView.class);
    target.channelView = Utils.findRequiredViewAsType(source, R.id.network_channel_view, "field 'channelView'", WifiChannelView.class);
  }

  @Override
  public void unbind() {
    PreferencesNetworkFragment target = this.target;
    // A second unbind finds target already null and throws here, before touching any state that
    // has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.driGroup = null;
    target.driEditionLayout = null;
    target.driOperatorValue = null;
    target.driDroneSerialValue = null;
    target.editButton = null;
    target.ssidEditText = null;
    target.passwordButton = null;
    target.channelRadioGroup = null;
    target.channelView = null;

    // Both anonymous listeners capture target, so removing them stops the button views from
    // referencing the fragment after unbind.
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    passwordButtonView.setOnClickListener(null);
    passwordButtonView = null;
  }
}
