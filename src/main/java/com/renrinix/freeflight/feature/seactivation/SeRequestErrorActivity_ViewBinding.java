/*
 * Routes clicks on SeRequestErrorActivity's OK button to onOkClicked through a debounced
 * ButterKnife listener and sets no activity fields. unbind removes the listener and may be called
 * once.
 */
package com.renrinix.freeflight.feature.seactivation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SeRequestErrorActivity_ViewBinding implements Unbinder {
  private SeRequestErrorActivity target;

  private View view7f0a063c;

  public SeRequestErrorActivity_ViewBinding(SeRequestErrorActivity target) {
    // The decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SeRequestErrorActivity_ViewBinding(final SeRequestErrorActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onOkClicked'");
    view7f0a063c = view;
    // The listener holds the activity until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SeRequestErrorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a063c.setOnClickListener(null);
    view7f0a063c = null;
  }
}
