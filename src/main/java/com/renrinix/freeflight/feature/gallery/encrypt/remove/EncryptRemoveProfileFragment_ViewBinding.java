/*
 * Binds the encrypt remove profile fragment to its layout. The constructor stores the root view,
 * passphrase field, profile name, description text and the remove and reveal buttons on the
 * fragment, then wires five click listeners. Remove and reveal forward to their own handlers, and
 * back and cancel both forward to onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease.
 * The copy icon forwards to onCopyButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease and
 * is not stored on the fragment. unbind may run once and undoes all of it.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.remove;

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

public final class EncryptRemoveProfileFragment_ViewBinding implements Unbinder {
  private EncryptRemoveProfileFragment target;

  /**
   * These five fields exist only so unbind can reach each clicked view again. The constructor
   * fills them in a different order from their declaration, which has no effect.
   */
  private View view2131296454;

  private View view2131296502;

  private View view2131296504;

  private View view2131296474;

  private View view2131296457;

  public EncryptRemoveProfileFragment_ViewBinding(final EncryptRemoveProfileFragment target,
      View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_remove_profile_root_view, "field 'rootView'", ViewGroup.class);
    // The passphrase, profile name, reveal and copy ids are the same ones the manage fragment and
    // list row bindings look up. Since every lookup is required, this layout has to carry them
    // too.
    target.passphrase = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_passphrase_name, "field 'passphrase'", EditText.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_item_name, "field 'profileName'", TextView.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.encrypt_remove_profile_text_1, "field 'descriptionText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.encrypt_remove_profile_remove_button, "field 'removeButton' and method 'onRemovePressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.removeButton = Utils.castView(view, R.id.encrypt_remove_profile_remove_button, "field 'removeButton'", Button.class);
    view2131296502 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemovePressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The reveal toggle must be a CheckableImageButton or castView throws. The raw view is the one
    // that keeps the listener and is detached in unbind.
    view = Utils.findRequiredView(source, R.id.encrypt_profile_hide_icon, "field 'revealButton' and method 'onRevealPassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.revealButton = Utils.castView(view, R.id.encrypt_profile_hide_icon, "field 'revealButton'", CheckableImageButton.class);
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRevealPassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_remove_profile_button_back, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131296504 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Cancel gets its own listener instance that calls the same back handler, so pressing cancel
    // or back has the same effect.
    view = Utils.findRequiredView(source, R.id.encrypt_remove_profile_cancel_button, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131296474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_profile_copy_icon, "method 'onCopyButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131296457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopyButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EncryptRemoveProfileFragment target = this.target;
    // Setting this.target to null before clearing anything makes a second call throw at the check
    // above, rather than on the view fields the first call already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.passphrase = null;
    target.profileName = null;
    target.descriptionText = null;
    target.removeButton = null;
    target.revealButton = null;

    view2131296502.setOnClickListener(null);
    view2131296502 = null;
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
    view2131296504.setOnClickListener(null);
    view2131296504 = null;
    view2131296474.setOnClickListener(null);
    view2131296474 = null;
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
  }
}
