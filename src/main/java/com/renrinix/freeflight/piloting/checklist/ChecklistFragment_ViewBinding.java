/*
 * Binds the checklist fragment's root layout, close button and weak GPS description from the
 * source view. unbind nulls those three fields and throws if it runs a second time.
 */
package com.renrinix.freeflight.piloting.checklist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ChecklistFragment_ViewBinding implements Unbinder {
  private ChecklistFragment target;

  public ChecklistFragment_ViewBinding(ChecklistFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.checklist_fragment_root, "field 'rootView'", ViewGroup.class);
    // This binding attaches no click listener to R.id.button_close;
    // AbsChecklistController_ViewBinding is the one that does.
    target.backButton = Utils.findRequiredViewAsType(source, R.id.button_close, "field 'backButton'", ImageButton.class);
    target.weakGpsDesc = Utils.findRequiredViewAsType(source, R.id.weak_gps_description, "field 'weakGpsDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    ChecklistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.backButton = null;
    target.weakGpsDesc = null;
  }
}
