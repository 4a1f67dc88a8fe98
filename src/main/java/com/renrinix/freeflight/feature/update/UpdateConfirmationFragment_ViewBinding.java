/*
 * Links UpdateConfirmationFragment to an icon, a title, a description and two buttons. The
 * negative button is stored in a field and calls onDiscardClicked$FreeFlight6_release, while the
 * positive one gets only a listener that calls onGoOnClicked$FreeFlight6_release. unbind nulls the
 * four fields, detaches both listeners, and throws if called twice.
 */
package com.renrinix.freeflight.feature.update;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class UpdateConfirmationFragment_ViewBinding implements Unbinder {
  private UpdateConfirmationFragment target;

  private View view2131363032;

  /**
   * Positive button: the fragment has no field for it, so this is the only reference unbind can
   * use to remove its listener.
   */
  private View view2131363033;

  @UiThread
  public UpdateConfirmationFragment_ViewBinding(final UpdateConfirmationFragment target,
      View source) {
    this.target = target;

    View view;
    target.iconView = Utils.findRequiredViewAsType(source, R.id.update_confirmation_icon, "field 'iconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.update_confirmation_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.update_confirmation_description, "field 'descriptionView'", TextView.class);
    // The lookup throws when the id is missing, and castView on the next line throws unless the
    // view is a Button.
    view = Utils.findRequiredView(source, R.id.update_confirmation_negative, "field 'negativeButton' and method 'onDiscardClicked$FreeFlight6_release'");
    target.negativeButton = Utils.castView(view, R.id.update_confirmation_negative, "field 'negativeButton'", Button.class);
    view2131363032 = view;
    // Debouncing drops quick repeat taps, so a double tap discards once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscardClicked$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_confirmation_positive, "method 'onGoOnClicked$FreeFlight6_release'");
    view2131363033 = view;
    // Same debouncing on the positive button, so onGoOnClicked$FreeFlight6_release runs once per
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoOnClicked$FreeFlight6_release();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateConfirmationFragment target = this.target;
    // A null target means unbind already ran; the repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.titleView = null;
    target.descriptionView = null;
    target.negativeButton = null;

    // Both listeners close over the constructor's target, so they are detached before the stored
    // views are dropped.
    view2131363032.setOnClickListener(null);
    view2131363032 = null;
    view2131363033.setOnClickListener(null);
    view2131363033 = null;
  }
}
