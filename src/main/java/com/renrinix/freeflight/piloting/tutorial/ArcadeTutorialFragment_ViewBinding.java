/*
 * Binds an arcade tutorial fragment to its layout. It stores the two page views in the fragment
 * and keeps the start, cancel and OK buttons here so that unbind can remove their click listeners.
 * Each button click calls the matching handler on the fragment. unbind must follow the constructor
 * and may run only once.
 */
package com.renrinix.freeflight.piloting.tutorial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ArcadeTutorialFragment_ViewBinding implements Unbinder {
  private ArcadeTutorialFragment target;

  private View startButtonView;

  private View cancelButtonView;

  private View okButtonView;

  public ArcadeTutorialFragment_ViewBinding(final ArcadeTutorialFragment target, View source) {
    this.target = target;

    // Both pages are required; if either id is missing from the source view, the lookup throws and
    // binding stops there.
    target.firstPageView = Utils.findRequiredView(source, R.id.tuto_arcade_page1, "field 'firstPageView'");
    target.secondPageView = Utils.findRequiredView(source, R.id.tuto_arcade_page2, "field 'secondPageView'");
    // One local variable is reused for each button, and the view it holds is also kept in a field
    // for unbind.
    View view;
    view = Utils.findRequiredView(source, R.id.tuto_arcade_start, "method 'onStartClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    startButtonView = view;
    // A debouncing listener ignores further clicks until it resets on the main thread, so a quick
    // double tap calls onStart only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tuto_arcade_cancel, "method 'onCancelClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.tuto_arcade_ok, "method 'onOkClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is needed because this.target is nulled before the fragment's fields are
    // cleared.
    ArcadeTutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstPageView = null;
    target.secondPageView = null;

    // Removing the listeners stops the buttons from keeping a reference to the fragment after
    // unbind.
    startButtonView.setOnClickListener(null);
    startButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
