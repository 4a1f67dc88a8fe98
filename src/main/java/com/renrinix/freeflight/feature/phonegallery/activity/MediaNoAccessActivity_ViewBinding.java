/*
 * Connects the screen shown when media access is missing to its layout. The constructor finds the
 * allow and back buttons and routes their clicks to the activity's handlers, and unbind detaches
 * both. No view is stored on the activity itself.
 */
package com.renrinix.freeflight.feature.phonegallery.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MediaNoAccessActivity_ViewBinding implements Unbinder {
  private MediaNoAccessActivity target;

  private View view2131362469;

  private View view2131362470;

  @UiThread
  public MediaNoAccessActivity_ViewBinding(MediaNoAccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaNoAccessActivity_ViewBinding(final MediaNoAccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException citing the quoted method if the id is not in
    // the layout.
    view = Utils.findRequiredView(source, R.id.media_no_access_allow, "method 'onClickAllow$FreeFlight6_release'");
    view2131362469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllow$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_no_access_button_back, "method 'onClickBackButton$FreeFlight6_release'");
    view2131362470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackButton$FreeFlight6_release();
      }
    });
  }

  @Override
  public void unbind() {
    // With no activity fields to clear, unbind only needs the null check on target; calling it
    // twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362469.setOnClickListener(null);
    view2131362469 = null;
    view2131362470.setOnClickListener(null);
    view2131362470 = null;
  }
}
