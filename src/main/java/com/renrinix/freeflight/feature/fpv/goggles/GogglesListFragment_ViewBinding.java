/*
 * Wires a GogglesListFragment to its layout. The constructor fills the recycler view field and
 * attaches click handlers that forward back and test taps to goBack and goToGogglesPreview. The
 * two button views are kept here so unbind can detach those handlers and drop the fragment
 * reference; a second unbind throws.
 */
package com.renrinix.freeflight.feature.fpv.goggles;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport;

public final class GogglesListFragment_ViewBinding implements Unbinder {
  private GogglesListFragment target;

  private View backButtonView;

  private View testButtonView;

  public GogglesListFragment_ViewBinding(final GogglesListFragment target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming 'gogglesRecyclerView' if the id is absent from the source tree
    // or the view is not a RecyclerViewEmptySupport.
    target.gogglesRecyclerView = Utils.findRequiredViewAsType(source, R.id.fpv_goggles_list_recyclerview, "field 'gogglesRecyclerView'", RecyclerViewEmptySupport.class);
    view = Utils.findRequiredView(source, R.id.button_back, "method 'goBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.fpv_goggles_list_test_button, "method 'goToGogglesPreview'");
    testButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToGogglesPreview();
      }
    });
  }

  @Override
  public void unbind() {
    GogglesListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the other fields makes any later unbind fail at the check above.
    this.target = null;

    target.gogglesRecyclerView = null;

    // The anonymous listeners capture the fragment, so detaching them stops the buttons from
    // keeping it reachable.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    testButtonView.setOnClickListener(null);
    testButtonView = null;
  }
}
