/*
 * Connects the encrypt profile list fragment to its inflated layout. The constructor finds the
 * root view, the recycler view and the empty-view title inside the given source view and stores
 * them on the fragment. It then attaches click listeners to the back and new-profile buttons, and
 * these call back into the fragment. unbind reverses all of this and may run only once; afterwards
 * the fragment's view fields are null.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.listing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport;

public final class EncryptProfileListFragment_ViewBinding implements Unbinder {
  private EncryptProfileListFragment target;

  private View view2131296504;

  private View view2131296468;

  /**
   * Every lookup is required. A missing id, or a view of the wrong type, makes ButterKnife throw
   * an IllegalStateException that names the field or method. The layout must therefore contain all
   * five ids.
   */
  public EncryptProfileListFragment_ViewBinding(final EncryptProfileListFragment target,
      View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_list_root_view, "field 'rootView'", ViewGroup.class);
    target.profileRecyclerView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_list_recycler_view, "field 'profileRecyclerView'", RecyclerViewEmptySupport.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_list_emptyview_title, "field 'emptyView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.encrypt_profile_list_back_button, "method 'onBackPressed'");
    view2131296504 = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the listener re-enables
    // itself, so a fast double tap reaches onBackPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.encrypt_profile_list_new_profile_button, "method 'onNewProfileClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131296468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewProfileClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    EncryptProfileListFragment target = this.target;
    // A second call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.profileRecyclerView = null;
    target.emptyView = null;

    view2131296504.setOnClickListener(null);
    view2131296504 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
  }
}
