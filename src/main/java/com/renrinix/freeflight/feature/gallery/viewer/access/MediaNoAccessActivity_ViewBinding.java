/*
 * Hooks the allow button and the media access back button to their two handlers on the activity,
 * then removes both listeners on unbind. The one-argument constructor searches the activity's
 * whole window, while the other takes any root view.
 */
package com.renrinix.freeflight.feature.gallery.viewer.access;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * Connects the allow and back buttons of the no-access screen to the activity. unbind() may run
 * only once.
 */
public final class MediaNoAccessActivity_ViewBinding implements Unbinder {
  private MediaNoAccessActivity target;

  private View viewAllow;

  private View viewBack;

  public MediaNoAccessActivity_ViewBinding(MediaNoAccessActivity target) {
    // Delegates with the decor view, the root of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public MediaNoAccessActivity_ViewBinding(final MediaNoAccessActivity target, View source) {
    this.target = target;

    View view;
    // Throws when allow is missing under source, before any listener is set; the string names the
    // handler in that error.
    view = Utils.findRequiredView(source, R.id.allow, "method 'onClickAllow$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    viewAllow = view;
    // Debounced: clicks are dropped until a reset posted by the first one has run, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAllow$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.app_settings_media_access_back_button, "method 'onClickBackButton$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackButton$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // target doubles as the bound flag, so once it is null a second unbind throws rather than
    // reach the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewAllow.setOnClickListener(null);
    viewAllow = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
