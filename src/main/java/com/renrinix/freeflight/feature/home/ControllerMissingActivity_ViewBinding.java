/*
 * Looks up the controller-missing screen's views under a root view and stores two text views and a
 * button in fields of the activity. It also routes clicks on the fly-anyway and back buttons to
 * the activity's handler methods. Everything is bound by one constructor call, and unbind may run
 * only once afterwards to drop the field references and listeners.
 */
package com.renrinix.freeflight.feature.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ControllerMissingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private ControllerMissingActivity target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View view2131362179;

  private View view2131362177;

  public ControllerMissingActivity_ViewBinding(ControllerMissingActivity target) {
    // An activity binds against its window's decor view, which holds its whole content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public ControllerMissingActivity_ViewBinding(final ControllerMissingActivity target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.controller_needed_title, "field 'title'", TextView.class);
    target.instruction = Utils.findRequiredViewAsType(source, R.id.controller_needed_instruction, "field 'instruction'", TextView.class);
    // The description string ends up only in the exception message when the id is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.controller_needed_fly_anyway_button, "field 'flyAnyway' and method 'onClickFlyAnyway$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.flyAnyway = Utils.castView(view, R.id.controller_needed_fly_anyway_button, "field 'flyAnyway'", Button.class);
    view2131362179 = view;
    // The debouncing listener drops a click that arrives before the previous click has been
    // released on the main thread, which guards against a double tap firing the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFlyAnyway$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.controller_needed_button_back, "method 'onClickButtonBack$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131362177 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonBack$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    ControllerMissingActivity target = this.target;
    // A second call fails here because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.instruction = null;
    target.flyAnyway = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so views that
    // outlive the binding don't keep the activity reachable.
    view2131362179.setOnClickListener(null);
    view2131362179 = null;
    view2131362177.setOnClickListener(null);
    view2131362177 = null;
  }
}
