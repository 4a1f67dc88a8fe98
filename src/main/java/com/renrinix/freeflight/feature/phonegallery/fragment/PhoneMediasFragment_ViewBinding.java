/*
 * Connects PhoneMediasFragment to its inflated layout. The constructor looks up each required view
 * under source, stores it in the fragment's fields, and wires the SD-card button's click to
 * goToSdCard$FreeFlight6_release; unbind reverses all of it. The constructor needs the layout to
 * exist already, and unbind may run only once.
 */
package com.renrinix.freeflight.feature.phonegallery.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport;

public final class PhoneMediasFragment_ViewBinding implements Unbinder {
  private PhoneMediasFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View view2131362577;

  @UiThread
  public PhoneMediasFragment_ViewBinding(final PhoneMediasFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source or the view has the wrong type,
    // so a layout change fails here instead of leaving a null field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.phone_medias_recycler_view, "field 'recyclerView'", RecyclerViewEmptySupport.class);
    target.messageViewEmpty = Utils.findRequiredView(source, R.id.phone_medias_message_empty, "field 'messageViewEmpty'");
    view = Utils.findRequiredView(source, R.id.phone_medias_go_to_sd_card, "field 'goToSdCardButton' and method 'goToSdCard$FreeFlight6_release'");
    target.goToSdCardButton = Utils.castView(view, R.id.phone_medias_go_to_sd_card, "field 'goToSdCardButton'", Button.class);
    view2131362577 = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap produces a single
    // goToSdCard call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSdCard$FreeFlight6_release();
      }
    });
    target.loaderView = Utils.findRequiredView(source, R.id.phone_medias_loader_layout, "field 'loaderView'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.phone_medias_loader_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PhoneMediasFragment target = this.target;
    // A null target means unbind already ran, so a second call fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.messageViewEmpty = null;
    target.goToSdCardButton = null;
    target.loaderView = null;
    target.progressBar = null;

    // The listener closes over the constructor's target, not the field, so it must be removed or a
    // click after unbind would still reach the fragment.
    view2131362577.setOnClickListener(null);
    view2131362577 = null;
  }
}
