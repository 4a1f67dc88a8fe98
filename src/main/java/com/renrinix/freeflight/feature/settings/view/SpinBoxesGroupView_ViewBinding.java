/*
 * Binds a SpinBoxesGroupView's root layout, spin boxes and description text to views found by id
 * in a source view. The parent binding runs first and binds the shared row fields. unbind releases
 * this class's own fields first and then delegates to the parent.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.SpinBoxes;

public final class SpinBoxesGroupView_ViewBinding extends AbsPreferencesRowView_ViewBinding {
  private SpinBoxesGroupView target;

  public SpinBoxesGroupView_ViewBinding(SpinBoxesGroupView target) {
    // With only a target given, the target view itself is the tree searched for the ids.
    this(target, target);
  }

  public SpinBoxesGroupView_ViewBinding(SpinBoxesGroupView target, View source) {
    super(target, source);

    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.preferences_spin_boxes_root, "field 'rootView'", ConstraintLayout.class);
    target.spinBoxes = Utils.findRequiredViewAsType(source, R.id.preferences_spin_boxes, "field 'spinBoxes'", SpinBoxes.class);
    target.buttonDescription = Utils.findRequiredViewAsType(source, R.id.preferences_button_description, "field 'buttonDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    SpinBoxesGroupView target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of running the
    // cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.spinBoxes = null;
    target.buttonDescription = null;

    super.unbind();
  }
}
