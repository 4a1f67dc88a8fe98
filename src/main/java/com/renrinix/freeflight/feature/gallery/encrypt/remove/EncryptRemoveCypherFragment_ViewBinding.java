/*
 * Binds the encrypt remove cypher fragment to its layout. The constructor stores the root view, a
 * loader view and three buttons on the fragment and attaches click listeners to the buttons. The
 * format button calls onFormatClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease. Cancel and
 * back both call onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease, so those two
 * buttons act the same. unbind, allowed only once, nulls the fields and detaches the three
 * listeners.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.remove;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class EncryptRemoveCypherFragment_ViewBinding implements Unbinder {
  private EncryptRemoveCypherFragment target;

  private View view2131296468;

  private View view2131296474;

  private View view2131296501;

  public EncryptRemoveCypherFragment_ViewBinding(final EncryptRemoveCypherFragment target,
      View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_remove_cypher_root_view, "field 'rootView'", ViewGroup.class);
    // loaderView is fetched with findRequiredView and no cast, so any View type is accepted here.
    // The other lookups require the named class.
    target.loaderView = Utils.findRequiredView(source, R.id.encrypt_remove_cypher_loader_progress_bar, "field 'loaderView'");
    view = Utils.findRequiredView(source, R.id.encrypt_remove_cypher_format_button, "field 'formatButton' and method 'onFormatClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.formatButton = Utils.castView(view, R.id.encrypt_remove_cypher_format_button, "field 'formatButton'", Button.class);
    view2131296468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFormatClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Each button is found once and then cast, so the listener and the typed field refer to the
    // same view object.
    view = Utils.findRequiredView(source, R.id.encrypt_remove_cypher_cancel_button, "field 'cancelButton' and method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cancelButton = Utils.castView(view, R.id.encrypt_remove_cypher_cancel_button, "field 'cancelButton'", Button.class);
    view2131296474 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_remove_cypher_button_back, "field 'backButton' and method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.backButton = Utils.castView(view, R.id.encrypt_remove_cypher_button_back, "field 'backButton'", ImageButton.class);
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EncryptRemoveCypherFragment target = this.target;
    // A repeat call throws here. Without this check it would fail later, on the listener fields
    // that the first call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.loaderView = null;
    target.formatButton = null;
    target.cancelButton = null;
    target.backButton = null;

    view2131296468.setOnClickListener(null);
    view2131296468 = null;
    view2131296474.setOnClickListener(null);
    view2131296474 = null;
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
  }
}
