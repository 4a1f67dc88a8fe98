/*
 * Binds three preview ImageViews and two action buttons for a
 * PanoramaDownloadConfirmationFragment. Cancel taps go to onCancelClicked and download taps to
 * onDownloadClicked. Only the three previews become fragment fields; the buttons are tracked here
 * for unbind, which nulls the previews, detaches both listeners and runs once.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PanoramaDownloadConfirmationFragment_ViewBinding implements Unbinder {
  private PanoramaDownloadConfirmationFragment target;

  private View view7f0a0655;

  private View view7f0a0657;

  public PanoramaDownloadConfirmationFragment_ViewBinding(
      final PanoramaDownloadConfirmationFragment target, View source) {
    this.target = target;

    View view;
    // The previews are looked up in order 1, 2, 3. A missing one throws with its own field name,
    // for example "field 'imageView2'", after the earlier ones are already assigned.
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.panorama_download_image_view1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.panorama_download_image_view2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.panorama_download_image_view3, "field 'imageView3'", ImageView.class);
    // The cancel button is bound only for its click and is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.panorama_download_cancel_button, "method 'onCancelClicked'");
    view7f0a0655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.panorama_download_download_button, "method 'onDownloadClicked'");
    view7f0a0657 = view;
    // With debouncing, a second tap that lands before the listener re-enables does not call
    // onDownloadClicked again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PanoramaDownloadConfirmationFragment target = this.target;
    // This check guards against a second unbind; without it the code below would set fields on an
    // already-cleared fragment and then fail on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;

    // The two button references are dropped after their listeners, so this binder keeps no views
    // once unbind returns.
    view7f0a0655.setOnClickListener(null);
    view7f0a0655 = null;
    view7f0a0657.setOnClickListener(null);
    view7f0a0657 = null;
  }
}
