/*
 * Looks up the local gallery screen's views inside a source view, stores them in fields of a
 * LocalGalleryFragment, and attaches two click listeners that call back into that fragment. The
 * constructor does all lookups and wiring in one pass. unbind undoes it: it nulls the fragment's
 * view fields and detaches both listeners. unbind works once per instance, because it clears
 * target first and a second call finds it null and throws.
 */
package com.renrinix.freeflight.feature.gallery.local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.DoubleChoiceRadioGroup;
import com.renrinix.freeflight.commons.view.MediaTextView;

public final class LocalGalleryFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind, so a null value means the bindings
   * are already gone.
   */
  private LocalGalleryFragment target;

  /**
   * Kept only so unbind can remove the listener placed on this view.
   */
  private View view7f0a0598;

  private View view7f0a0595;

  public LocalGalleryFragment_ViewBinding(final LocalGalleryFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // absent or the view has another type, so a layout change fails here instead of leaving a null
    // field.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.media_group_root_view, "field 'rootView'", ViewGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.media_group_title, "field 'title'", MediaTextView.class);
    target.switchType = Utils.findRequiredViewAsType(source, R.id.media_group_switch_type, "field 'switchType'", DoubleChoiceRadioGroup.class);
    target.selectBtn = Utils.findRequiredViewAsType(source, R.id.media_group_select_btn, "field 'selectBtn'", Button.class);
    target.emptyView = Utils.findRequiredView(source, R.id.local_gallery_message_empty, "field 'emptyView'");
    // This view is both a field and a click target, so it is found once and then cast, rather than
    // looked up twice.
    view = Utils.findRequiredView(source, R.id.media_group_go_to_sd_card, "field 'goToSdCardButton' and method 'goToSdCardGallery$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.goToSdCardButton = Utils.castView(view, R.id.media_group_go_to_sd_card, "field 'goToSdCardButton'", Button.class);
    view7f0a0598 = view;
    // The debouncing listener drops a click that lands before it re-enables itself, so a quick
    // double tap opens the SD card gallery once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSdCardGallery$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // No fragment field holds the back button; only its listener is set.
    view = Utils.findRequiredView(source, R.id.media_group_button_back, "method 'onBackPressed'");
    view7f0a0595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    LocalGalleryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.title = null;
    target.switchType = null;
    target.selectBtn = null;
    target.emptyView = null;
    target.goToSdCardButton = null;

    // Removing the listeners releases the anonymous classes that capture target, so the views stop
    // keeping the fragment reachable.
    view7f0a0598.setOnClickListener(null);
    view7f0a0598 = null;
    view7f0a0595.setOnClickListener(null);
    view7f0a0595 = null;
  }
}
