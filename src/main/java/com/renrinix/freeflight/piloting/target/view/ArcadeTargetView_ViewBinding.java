/*
 * Attaches an ArcadeTargetView's two ImageViews, the target image and its pointer, by looking each
 * one up by id in a source view and storing it in the target's fields. unbind later sets those
 * fields back to null. A binding object can be unbound only once, and only after one of its
 * constructors has run.
 */
package com.renrinix.freeflight.piloting.target.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ArcadeTargetView_ViewBinding implements Unbinder {
  private ArcadeTargetView target;

  public ArcadeTargetView_ViewBinding(ArcadeTargetView target) {
    // The target is passed as its own source, so both ids are searched within the
    // ArcadeTargetView's own hierarchy.
    this(target, target);
  }

  public ArcadeTargetView_ViewBinding(ArcadeTargetView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not an ImageView, so a
    // wrong layout fails here at bind time.
    target.targetView = Utils.findRequiredViewAsType(source, R.id.target_arcade, "field 'targetView'", ImageView.class);
    target.pointerView = Utils.findRequiredViewAsType(source, R.id.target_arcade_pointer, "field 'pointerView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArcadeTargetView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.targetView = null;
    target.pointerView = null;
  }
}
