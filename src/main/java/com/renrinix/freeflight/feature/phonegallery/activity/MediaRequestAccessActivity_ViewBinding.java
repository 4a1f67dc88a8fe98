/*
 * Connects the media access request screen to its layout. The authorize and cancel buttons are
 * found and their clicks forwarded to the activity's handlers, while unbind removes those
 * listeners and drops the stored views. No activity field is assigned.
 */
package com.renrinix.freeflight.feature.phonegallery.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MediaRequestAccessActivity_ViewBinding implements Unbinder {
  private MediaRequestAccessActivity target;

  private View view2131362448;

  private View view2131362449;

  @UiThread
  public MediaRequestAccessActivity_ViewBinding(MediaRequestAccessActivity target) {
    // The decor view is searched, so this constructor needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaRequestAccessActivity_ViewBinding(final MediaRequestAccessActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.media_access_authorize, "method 'onClickAuthorize$FreeFlight6_release'");
    view2131362448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAuthorize$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.media_access_cancel, "method 'onClickCancel$FreeFlight6_release'");
    view2131362449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel$FreeFlight6_release();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners matters because each one captured the constructor's target, which
    // would otherwise stay reachable from the buttons after target is cleared.
    view2131362448.setOnClickListener(null);
    view2131362448 = null;
    view2131362449.setOnClickListener(null);
    view2131362449 = null;
  }
}
