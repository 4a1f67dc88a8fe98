/*
 * Binds OfferPageFragment's fields to views found under the given source view, and unbinds them
 * later. rootView and openOfferButton both forward taps to the same onClick, so a tap on the page
 * root or on the open button has one effect. The image, title, subtitle and tag views are plain
 * typed lookups with no handlers. unbind clears every bound field and both listeners, and throws
 * if it is called twice.
 */
package com.renrinix.freeflight.feature.offer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class OfferPageFragment_ViewBinding implements Unbinder {
  private OfferPageFragment target;

  /**
   * Held so unbind can detach the root listener after rootView is nulled; view7f090209 does the
   * same for the open button.
   */
  private View view7f09020b;

  private View view7f090209;

  public OfferPageFragment_ViewBinding(final OfferPageFragment target, View source) {
    this.target = target;

    View view;
    // A missing id fails at bind time: findRequiredView throws, and its message uses the quoted
    // field and method names.
    view = Utils.findRequiredView(source, R.id.layout_offer_root, "field 'rootView' and method 'onClick'");
    target.rootView = Utils.castView(view, R.id.layout_offer_root, "field 'rootView'", ViewGroup.class);
    view7f09020b = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous debounced tap has
    // been released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.offer_image, "field 'imageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.offer_title_text, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.offer_subtitle_text, "field 'subtitleView'", TextView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.offer_tag_text, "field 'tagView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.offer_button_open, "field 'openOfferButton' and method 'onClick'");
    target.openOfferButton = Utils.castView(view, R.id.offer_button_open, "field 'openOfferButton'", Button.class);
    view7f090209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy is needed because this.target is nulled before the fragment's fields are
    // cleared.
    OfferPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.imageView = null;
    target.titleView = null;
    target.subtitleView = null;
    target.tagView = null;
    target.openOfferButton = null;

    // Removing the listeners ends the views' references to the fragment through the captured
    // target.
    view7f09020b.setOnClickListener(null);
    view7f09020b = null;
    view7f090209.setOnClickListener(null);
    view7f090209 = null;
  }
}
