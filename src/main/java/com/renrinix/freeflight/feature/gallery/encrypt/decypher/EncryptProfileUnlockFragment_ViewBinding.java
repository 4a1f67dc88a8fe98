/*
 * Binds the passphrase unlock screen to EncryptProfileUnlockFragment through ButterKnife. Input,
 * status text, loader and button views are written into fragment fields. The reveal, unlock, close
 * and profile-list controls get debounced listeners that call fragment methods. The close and list
 * controls have no fragment field and are held only by this binding. unbind is valid once and
 * clears the seven fragment fields before detaching the four listeners.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.decypher;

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

public final class EncryptProfileUnlockFragment_ViewBinding implements Unbinder {
  private EncryptProfileUnlockFragment target;

  private View view2131296453;

  private View view2131296520;

  private View view2131296470;

  private View view2131296480;

  public EncryptProfileUnlockFragment_ViewBinding(EncryptProfileUnlockFragment target,
      View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_unlock_root_view, "field 'rootView'", ViewGroup.class);
    // Reveal serves both a field and a handler, so the untyped lookup result is cast for the field
    // while the same object keeps the listener.
    view = Utils.findRequiredView(source, R.id.encrypt_profile_unlock_reveal_button, "field 'revealButton' and method 'onRevealPassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.revealButton = Utils.castView(view, R.id.encrypt_profile_unlock_reveal_button, "field 'revealButton'", CheckableImageButton.class);
    view2131296520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRevealPassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.passphraseEditText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_unlock_passphrase_edit, "field 'passphraseEditText'", EditText.class);
    // Both status texts are required; if either id is missing from source, construction throws
    // before any later view is bound.
    target.decypheringFailedText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_unlock_decyphering_failed, "field 'decypheringFailedText'", TextView.class);
    target.wrongPassphraseText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_unlock_wrong_passphrase, "field 'wrongPassphraseText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.encrypt_profile_unlock_button, "field 'unlockButton' and method 'onUnlockPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // unlockButton must be a Button; a different class at this id makes castView throw.
    target.unlockButton = Utils.castView(view, R.id.encrypt_profile_unlock_button, "field 'unlockButton'", Button.class);
    view2131296480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlockPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // loaderView is looked up without a type, so it stays a plain View.
    target.loaderView = Utils.findRequiredView(source, R.id.encrypt_profile_unlock_loader_progress_bar, "field 'loaderView'");
    view = Utils.findRequiredView(source, R.id.encrypt_profile_unlock_button_close, "method 'onClosePressed'");
    view2131296453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClosePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_profile_unlock_list_button, "method 'onProfileListClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileListClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // Keeping a local reference lets the fragment fields be cleared even though this.target is
    // nulled first.
    EncryptProfileUnlockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.revealButton = null;
    target.passphraseEditText = null;
    target.decypheringFailedText = null;
    target.wrongPassphraseText = null;
    target.unlockButton = null;
    target.loaderView = null;

    // Clearing each listener breaks the path from the view back to the fragment that the anonymous
    // listener captured.
    view2131296520.setOnClickListener(null);
    view2131296520 = null;
    view2131296480.setOnClickListener(null);
    view2131296480 = null;
    view2131296453.setOnClickListener(null);
    view2131296453 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
  }
}
