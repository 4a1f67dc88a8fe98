/*
 * Binds the encrypt profile manage fragment to its layout. The constructor stores the root view,
 * the passphrase and profile name fields, the USB texts and container, and the reveal, enable-USB
 * and remove buttons on the fragment. It also wires six click listeners that forward to fragment
 * methods. The copy icon, back button and list button receive listeners but are not stored on the
 * fragment. Each clicked view is kept in a private field so unbind can detach its listener; unbind
 * may be called at most once, and afterwards every fragment field set here is null.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.manage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageButton;

public final class EncryptProfileManageFragment_ViewBinding implements Unbinder {
  private EncryptProfileManageFragment target;

  /**
   * Each of the six view fields holds a view whose listener captures the fragment. unbind clears
   * both the listener and the field, so the views no longer reference the fragment.
   */
  private View view2131296454;

  private View view2131296455;

  private View view2131296456;

  private View view2131296502;

  private View view2131296457;

  private View view2131296501;

  public EncryptProfileManageFragment_ViewBinding(final EncryptProfileManageFragment target,
      View source) {
    this.target = target;

    View view;
    // All lookups are required. A layout that lacks any of these ids, or holds a view of an
    // unexpected type, fails during construction with an IllegalStateException rather than later
    // with a NullPointerException.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_manage_root_view, "field 'rootView'", ViewGroup.class);
    target.passphrase = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_passphrase_name, "field 'passphrase'", EditText.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_item_name, "field 'profileName'", TextView.class);
    // The reveal icon, passphrase and profile name ids are the same ones the list row binding
    // looks up, so the passphrase widgets go by identical ids in both layouts.
    view = Utils.findRequiredView(source, R.id.encrypt_profile_hide_icon, "field 'revealButton' and method 'onRevealPassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.revealButton = Utils.castView(view, R.id.encrypt_profile_hide_icon, "field 'revealButton'", CheckableImageButton.class);
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRevealPassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.usbDisableText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_manage_disable_usb_text, "field 'usbDisableText'", TextView.class);
    target.flyingErrorText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_manage_flying_error_text, "field 'flyingErrorText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.encrypt_profile_manage_enable_usb_access, "field 'enableUsbAccessButton' and method 'onEnableUSBClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.enableUsbAccessButton = Utils.castView(view, R.id.encrypt_profile_manage_enable_usb_access, "field 'enableUsbAccessButton'", Button.class);
    view2131296455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnableUSBClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_profile_manage_remove_button, "field 'removeButton' and method 'onRemoveCypheringClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.removeButton = Utils.castView(view, R.id.encrypt_profile_manage_remove_button, "field 'removeButton'", Button.class);
    view2131296456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveCypheringClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.usbAccessView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_manage_usb_access, "field 'usbAccessView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.encrypt_profile_manage_button_back, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The copy icon is bound for clicks only. No fragment field receives it, and the view is kept
    // here just so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.encrypt_profile_copy_icon, "method 'onCopyButtonClicked'");
    view2131296457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_profile_manage_list_button, "method 'onProfileListClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileListClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EncryptProfileManageFragment target = this.target;
    // Without this check, a second call would reach view2131296454.setOnClickListener after the
    // first call had nulled that field. With it, the failure is a clear IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.passphrase = null;
    target.profileName = null;
    target.revealButton = null;
    target.usbDisableText = null;
    target.flyingErrorText = null;
    target.enableUsbAccessButton = null;
    target.removeButton = null;
    target.usbAccessView = null;

    // Removing each listener drops the anonymous object that holds the captured fragment.
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
    view2131296455.setOnClickListener(null);
    view2131296455 = null;
    view2131296456.setOnClickListener(null);
    view2131296456 = null;
    view2131296502.setOnClickListener(null);
    view2131296502 = null;
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
  }
}
