/*
 * Binds AdobeOfferPageFragment's root layout and image as typed fields, and routes its hide and
 * discover buttons to onHideClicked and onDiscoverClicked. The button views are kept only in
 * private fields so unbind can remove their listeners after it clears rootView and imageView. Each
 * lookup throws if its id is missing, and the typed lookups also throw if the view has the wrong
 * class.
 */
package com.renrinix.freeflight.feature.offer.adobe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AdobeOfferPageFragment_ViewBinding implements Unbinder {
  private AdobeOfferPageFragment target;

  private View view7f090035;

  private View view7f090036;

  public AdobeOfferPageFragment_ViewBinding(final AdobeOfferPageFragment target, View source) {
    this.target = target;

    View view;
    // rootView must be a ViewGroup, and imageView must be an ImageView.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_offer_root, "field 'rootView'", ViewGroup.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.offer_image, "field 'imageView'", ImageView.class);
    // Hide taps are debounced, so a rapid repeat before the first tap is released does not call
    // onHideClicked again.
    view = Utils.findRequiredView(source, R.id.offer_button_hide, "method 'onHideClicked'");
    view7f090035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.offer_button_discover, "method 'onDiscoverClicked'");
    view7f090036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDiscoverClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AdobeOfferPageFragment target = this.target;
    // Guards against a double unbind; the local copy keeps the fragment reachable while its fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.imageView = null;

    view7f090035.setOnClickListener(null);
    view7f090035 = null;
    view7f090036.setOnClickListener(null);
    view7f090036 = null;
  }
}
