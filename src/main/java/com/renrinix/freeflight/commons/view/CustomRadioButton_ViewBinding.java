/*
 * Binds the image and title views inside a CustomRadioButton to its imageView and titleTextView
 * fields, and unbind nulls them again; no listeners are involved. The one-argument constructor
 * uses the button itself as the search root, so both ids must be among its own children.
 */
package com.renrinix.freeflight.commons.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class CustomRadioButton_ViewBinding implements Unbinder {
  private CustomRadioButton target;

  public CustomRadioButton_ViewBinding(CustomRadioButton target) {
    this(target, target);
  }

  public CustomRadioButton_ViewBinding(CustomRadioButton target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.custom_radio_button_image, "field 'imageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.custom_radio_button_text, "field 'titleTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomRadioButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.titleTextView = null;
  }
}
