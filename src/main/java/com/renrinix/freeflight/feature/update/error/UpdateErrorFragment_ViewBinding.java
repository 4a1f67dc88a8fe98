/*
 * Binds the generic update error screen by storing a title and two description TextViews into the
 * fragment and routing its one button to onButtonClicked. The fields are valid from construction
 * until unbind, which clears them together with the button listener.
 */
package com.renrinix.freeflight.feature.update.error;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class UpdateErrorFragment_ViewBinding implements Unbinder {
  private UpdateErrorFragment target;

  private View buttonView;

  public UpdateErrorFragment_ViewBinding(final UpdateErrorFragment target, View source) {
    this.target = target;

    View view;
    // Each TextView lookup throws if the id is absent or the view has another type. This stops
    // binding before any later views are set.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.update_error_title, "field 'titleView'", TextView.class);
    target.description1View = Utils.findRequiredViewAsType(source, R.id.update_error_description_1, "field 'description1View'", TextView.class);
    target.description2View = Utils.findRequiredViewAsType(source, R.id.update_error_description_2, "field 'description2View'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_error_button, "method 'onButtonClicked'");
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable so its fields can be cleared after this.target
    // is nulled.
    UpdateErrorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.description1View = null;
    target.description2View = null;

    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
