/*
 * Binds a popup fragment's icon, description and extra-info views and its two buttons from a root
 * view into the fragment's fields, and routes each button's clicks to its handler. Unbind clears
 * the fields and the listeners, and it can run only once per binding.
 */
package com.renrinix.freeflight.commons.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PopupFragment_ViewBinding implements Unbinder {
  private PopupFragment target;

  private View view2131558813;

  private View view2131558814;

  @UiThread
  public PopupFragment_ViewBinding(final PopupFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // has another type, so a layout change fails here instead of showing up later as a null field.
    target.iconView = Utils.findRequiredViewAsType(source, R.id.popup_icon, "field 'iconView'", ImageView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.popup_description, "field 'descriptionView'", TextView.class);
    target.additionalInfoView = Utils.findRequiredViewAsType(source, R.id.popup_additional_info, "field 'additionalInfoView'", TextView.class);
    // Each button is found once and then cast, so the same view backs both the field and the
    // listener that unbind later removes.
    view = Utils.findRequiredView(source, R.id.popup_top_button, "field 'topButton' and method 'onTopButtonClicked'");
    target.topButton = Utils.castView(view, R.id.popup_top_button, "field 'topButton'", Button.class);
    view2131558813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.popup_bottom_button, "field 'bottomButton' and method 'onBottomButtonClicked'");
    target.bottomButton = Utils.castView(view, R.id.popup_bottom_button, "field 'bottomButton'", Button.class);
    view2131558814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PopupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.descriptionView = null;
    target.additionalInfoView = null;
    target.topButton = null;
    target.bottomButton = null;

    // Removing the listener drops the anonymous class that holds the fragment, so the button no
    // longer keeps the fragment alive.
    view2131558813.setOnClickListener(null);
    view2131558813 = null;
    view2131558814.setOnClickListener(null);
    view2131558814 = null;
  }
}
