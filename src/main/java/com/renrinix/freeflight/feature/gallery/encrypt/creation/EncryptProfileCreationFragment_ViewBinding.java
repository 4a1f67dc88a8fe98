/*
 * Binds the encryption profile creation form to EncryptProfileCreationFragment using ButterKnife.
 * The constructor writes each looked-up view into a field of the fragment. For the reveal, cypher,
 * generator and back controls it also keeps the view in this binding and attaches a debounced
 * listener that calls a fragment method, so taps flow from these listeners into the fragment.
 * unbind reverses this: it nulls the fragment's view fields and removes the four listeners, and it
 * throws if called a second time.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.creation;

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

public final class EncryptProfileCreationFragment_ViewBinding implements Unbinder {
  private EncryptProfileCreationFragment target;

  private View view2131296445;

  private View view2131296428;

  private View view2131296431;

  private View view2131296444;

  /**
   * There is no decor-view constructor here, so the caller must pass a source view that contains
   * every id bound below.
   */
  public EncryptProfileCreationFragment_ViewBinding(EncryptProfileCreationFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both locates and casts; a missing id or a view of another class
    // throws IllegalStateException naming the quoted field.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_creation_root_view, "field 'rootView'", ViewGroup.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_creation_name_edit, "field 'nameEditText'", EditText.class);
    target.passphraseEditText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_creation_passphrase_edit, "field 'passphraseEditText'", EditText.class);
    // This view backs both a field and a click handler, so it is found once untyped, cast for the
    // field, and kept untyped for the listener.
    view = Utils.findRequiredView(source, R.id.encrypt_profile_creation_button, "field 'revealButton' and method 'onRevealPassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // The cast fails if the layout declares a type other than CheckableImageButton under this id.
    target.revealButton = Utils.castView(view, R.id.encrypt_profile_creation_button, "field 'revealButton'", CheckableImageButton.class);
    view2131296445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRevealPassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // loaderView is bound as a plain View, so any widget class is accepted at this id.
    target.loaderView = Utils.findRequiredView(source, R.id.encrypt_profile_creation_loader_progress_bar, "field 'loaderView'");
    view = Utils.findRequiredView(source, R.id.encrypt_profile_creation_cypher_button, "field 'cypherButton' and method 'onCypherPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cypherButton = Utils.castView(view, R.id.encrypt_profile_creation_cypher_button, "field 'cypherButton'", Button.class);
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCypherPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_profile_creation_passphrase_generator, "field 'generatePassphraseButton' and method 'onGeneratePassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.generatePassphraseButton = Utils.castView(view, R.id.encrypt_profile_creation_passphrase_generator, "field 'generatePassphraseButton'", Button.class);
    view2131296431 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGeneratePassphraseClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_creation_description, "field 'descriptionText'", TextView.class);
    target.nameErrorText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_creation_name_error, "field 'nameErrorText'", TextView.class);
    target.passphraseErrorText = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_creation_passphrase_error, "field 'passphraseErrorText'", TextView.class);
    // The back control is bound only for its click handler; the fragment holds no field for it.
    view = Utils.findRequiredView(source, R.id.encrypt_profile_creation_button_back, "method 'onBackPressed'");
    view2131296444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the fragment fields can
    // still be nulled after the guard marks the binding as spent.
    EncryptProfileCreationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.nameEditText = null;
    target.passphraseEditText = null;
    target.revealButton = null;
    target.loaderView = null;
    target.cypherButton = null;
    target.generatePassphraseButton = null;
    target.descriptionText = null;
    target.nameErrorText = null;
    target.passphraseErrorText = null;

    // Each stored view received a listener in the constructor, so none is null here; the guard
    // above already rules out a repeated unbind.
    view2131296445.setOnClickListener(null);
    view2131296445 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
    view2131296431.setOnClickListener(null);
    view2131296431 = null;
    view2131296444.setOnClickListener(null);
    view2131296444 = null;
  }
}
