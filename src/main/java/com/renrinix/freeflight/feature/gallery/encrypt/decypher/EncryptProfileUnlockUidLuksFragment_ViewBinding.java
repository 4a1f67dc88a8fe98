/*
 * Connects the close, create and use-same buttons to EncryptProfileUnlockUidLuksFragment via
 * ButterKnife, binding only rootView as a fragment field. Each button is located under source,
 * kept in this binding and given a debounced listener that calls the matching fragment method.
 * unbind clears rootView and detaches all three listeners, and it fails if run twice.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.decypher;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class EncryptProfileUnlockUidLuksFragment_ViewBinding implements Unbinder {
  private EncryptProfileUnlockUidLuksFragment target;

  private View view2131296456;

  private View view2131296462;

  private View view2131296468;

  public EncryptProfileUnlockUidLuksFragment_ViewBinding(
      EncryptProfileUnlockUidLuksFragment target, View source) {
    this.target = target;

    View view;
    // rootView must be a ViewGroup; any other type at this id makes construction throw.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_unlock_uidluks_root_view, "field 'rootView'", ViewGroup.class);
    // Buttons bound only for clicks are found untyped, because setting a listener needs no cast.
    view = Utils.findRequiredView(source, R.id.encrypt_profile_unlock_uidluks_button_close, "method 'onClosePressed'");
    view2131296456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClosePressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_profile_unlock_uidluks_create_button, "method 'onCreateClicked'");
    view2131296462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_profile_unlock_uidluks_same_button, "method 'onUseSameClicked'");
    view2131296468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseSameClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets rootView be cleared after this.target has been nulled.
    EncryptProfileUnlockUidLuksFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    view2131296456.setOnClickListener(null);
    view2131296456 = null;
    view2131296462.setOnClickListener(null);
    view2131296462 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
  }
}
