/*
 * Binds a media group viewer fragment's root container to its rootView field and makes the back
 * button call the fragment's onBackPressed through a debounced listener. unbind clears rootView,
 * detaches the listener and drops the held button.
 */
package com.renrinix.freeflight.feature.gallery.viewer;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class AbsMediaGroupViewerFragment_ViewBinding implements Unbinder {
  private AbsMediaGroupViewerFragment target;

  private View backButtonClickView;

  public AbsMediaGroupViewerFragment_ViewBinding(final AbsMediaGroupViewerFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.media_group_root_view, "field 'rootView'", ViewGroup.class);
    View view;
    // The back button is not stored in the fragment. Only this binding keeps it, so that unbind
    // can remove the listener.
    view = Utils.findRequiredView(source, R.id.media_group_button_back, "method 'onBackPressed'");
    backButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    AbsMediaGroupViewerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;

    // Removing the listener releases the captured fragment from the button.
    backButtonClickView.setOnClickListener(null);
    backButtonClickView = null;
  }
}
