/*
 * Binds the final panorama image view of a PanoramaDoneConfirmationFragment and connects the keep
 * and delete buttons to onKeepClicked and onDeleteClicked. The buttons are not fragment fields.
 * Their references live only in this binder so unbind can detach the listeners, and a second
 * unbind throws.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PanoramaDoneConfirmationFragment_ViewBinding implements Unbinder {
  private PanoramaDoneConfirmationFragment target;

  private View view7f0a0653;

  private View view7f0a064f;

  public PanoramaDoneConfirmationFragment_ViewBinding(
      final PanoramaDoneConfirmationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the field name in its message if this id is missing or the
    // view is not an ImageView.
    target.finalImageView = Utils.findRequiredViewAsType(source, R.id.panorama_done_final_image_view, "field 'finalImageView'", ImageView.class);
    // The message names only the method because no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.panorama_done_keep_button, "method 'onKeepClicked'");
    view7f0a0653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeepClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_done_delete_button, "method 'onDeleteClicked'");
    view7f0a064f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The delete action is debounced, so a rapid double tap does not call onDeleteClicked
        // twice within the same window.
        target.onDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PanoramaDoneConfirmationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finalImageView = null;

    // finalImageView is nulled above, but the two buttons are reachable only through these fields,
    // so their listeners must be cleared here.
    view7f0a0653.setOnClickListener(null);
    view7f0a0653 = null;
    view7f0a064f.setOnClickListener(null);
    view7f0a064f = null;
  }
}
