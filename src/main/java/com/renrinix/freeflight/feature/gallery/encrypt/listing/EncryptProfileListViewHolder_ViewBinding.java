/*
 * Binds one row of the encrypt profile list. The constructor finds the row's name, passphrase
 * field, delete and copy buttons, selection marker, number label and reveal toggle inside the row
 * view and assigns them to the view holder. Only the reveal toggle gets a click listener, routed
 * to revealClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease. The delete and copy buttons are
 * stored as fields, and this class attaches no listener to them. unbind clears every assignment
 * and the listener, and can run only once.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.listing;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageButton;

public final class EncryptProfileListViewHolder_ViewBinding implements Unbinder {
  private EncryptProfileListViewHolder target;

  /**
   * Kept so unbind can detach the listener from the reveal toggle. Through its captured target,
   * that anonymous listener keeps a reference to the holder until it is removed.
   */
  private View view2131296454;

  public EncryptProfileListViewHolder_ViewBinding(final EncryptProfileListViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_item_name, "field 'name'", TextView.class);
    target.passphrase = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_passphrase_name, "field 'passphrase'", EditText.class);
    target.removeView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_item_layout_delete, "field 'removeView'", ImageButton.class);
    target.copyPassphraseView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_copy_icon, "field 'copyPassphraseView'", ImageButton.class);
    target.selectedView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_item_layout_selected, "field 'selectedView'", ImageView.class);
    target.profileNumber = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_item_layout_number, "field 'profileNumber'", TextView.class);
    // The reveal toggle is looked up once as a plain View for the listener, then cast to
    // CheckableImageButton for the field. A view of any other type makes castView throw.
    view = Utils.findRequiredView(source, R.id.encrypt_profile_hide_icon, "field 'revealButton' and method 'revealClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.revealButton = Utils.castView(view, R.id.encrypt_profile_hide_icon, "field 'revealButton'", CheckableImageButton.class);
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.revealClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EncryptProfileListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.passphrase = null;
    target.removeView = null;
    target.copyPassphraseView = null;
    target.selectedView = null;
    target.profileNumber = null;
    target.revealButton = null;

    view2131296454.setOnClickListener(null);
    view2131296454 = null;
  }
}
