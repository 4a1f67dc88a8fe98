/*
 * Connects the image viewer activity to its layout. The constructor fills the title, loading
 * progress bar and image fields and wires the back and share buttons to the activity's handlers,
 * and unbind reverses those steps. The two button views stay referenced here until unbind clears
 * their listeners and the fields.
 */
package com.renrinix.freeflight.feature.mediaplayer;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MediaViewerImageActivity_ViewBinding implements Unbinder {
  private MediaViewerImageActivity target;

  private View view2131361859;

  private View view2131361868;

  @UiThread
  public MediaViewerImageActivity_ViewBinding(MediaViewerImageActivity target) {
    // Binding against the decor view means the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaViewerImageActivity_ViewBinding(final MediaViewerImageActivity target, View source) {
    this.target = target;

    View view;
    target.viewerTitle = Utils.findRequiredViewAsType(source, R.id.image_viewer_title, "field 'viewerTitle'", TextView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.image_viewer_loading_progress, "field 'loadingProgress'", ProgressBar.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image_viewer_image_view, "field 'image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackBtnClicked$FreeFlight6_release'");
    view2131361859 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the current one, so a fast double tap on back or share runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackBtnClicked$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_share_image, "method 'onShareBtnClicked$FreeFlight6_release'");
    view2131361868 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareBtnClicked$FreeFlight6_release();
      }
    });
  }

  @Override
  public void unbind() {
    MediaViewerImageActivity target = this.target;
    // A second call finds target null and throws here, before the already-nulled view fields below
    // could cause a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewerTitle = null;
    target.loadingProgress = null;
    target.image = null;

    view2131361859.setOnClickListener(null);
    view2131361859 = null;
    view2131361868.setOnClickListener(null);
    view2131361868 = null;
  }
}
