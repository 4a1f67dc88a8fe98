/*
 * Attaches SeActivationFragment's description texts, loader, result group and OK button to the
 * fragment using ButterKnife, and routes OK clicks to onOkClicked. Construction performs all
 * lookups against the given root. unbind reverses them and may run only once.
 */
package com.renrinix.freeflight.feature.seactivation;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SeActivationFragment_ViewBinding implements Unbinder {
  private SeActivationFragment target;

  private View view7f0a063c;

  public SeActivationFragment_ViewBinding(final SeActivationFragment target, View source) {
    this.target = target;

    View view;
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description_view, "field 'descriptionView'", TextView.class);
    target.additionalDescriptionView = Utils.findRequiredViewAsType(source, R.id.additional_description_view, "field 'additionalDescriptionView'", TextView.class);
    // The loader is fetched without a type check, so any view class at that id is accepted and the
    // field stays a plain View.
    target.loaderView = Utils.findRequiredView(source, R.id.loader_view, "field 'loaderView'");
    // A ConstraintLayout Group shows or hides all the views it references together.
    target.resultGroup = Utils.findRequiredViewAsType(source, R.id.result_group, "field 'resultGroup'", Group.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "method 'onOkClicked'");
    view7f0a063c = view;
    // The listener captures target, so the OK button holds the fragment until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onOkClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SeActivationFragment target = this.target;
    // Target is nulled before anything else so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descriptionView = null;
    target.additionalDescriptionView = null;
    target.loaderView = null;
    target.resultGroup = null;

    view7f0a063c.setOnClickListener(null);
    view7f0a063c = null;
  }
}
