/*
 * Binds a BracketingSelectorView to three rows, top, middle and bottom, each made of a checkable
 * image button and two text labels, plus a middle background image. All three views of a row share
 * one click handler: topBarButtonBarClicked, middleBarButtonBarClicked or
 * bottomBarButtonBarClicked. Tapping a label therefore acts like tapping its row button. Nine
 * stored views keep every clicked view for unbind, which nulls the ten fields, detaches the nine
 * listeners and throws if run twice.
 */
package com.renrinix.freeflight.feature.settings.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;

public final class BracketingSelectorView_ViewBinding implements Unbinder {
  private BracketingSelectorView target;

  private View view7f0b01f7;

  private View view7f0b03f9;

  private View view7f0b0460;

  private View view7f0b01f5;

  private View view7f0b03f8;

  private View view7f0b045f;

  private View view7f0b01f6;

  private View view7f0b03f7;

  private View view7f0b045e;

  /**
   * The selector is its own layout root, so lookups search within the view itself.
   */
  public BracketingSelectorView_ViewBinding(BracketingSelectorView target) {
    this(target, target);
  }

  public BracketingSelectorView_ViewBinding(final BracketingSelectorView target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found once as a View, cast into its typed field, kept in a stored
    // field, then given a debounced listener. castView throws IllegalStateException on a type
    // mismatch, for example if top_bar_button were not a CheckableImageView.
    view = Utils.findRequiredView(source, R.id.top_bar_button, "field 'topButton' and method 'topBarButtonBarClicked'");
    target.topButton = Utils.castView(view, R.id.top_bar_button, "field 'topButton'", CheckableImageView.class);
    view7f0b01f7 = view;
    // The debounced listener ignores a tap that follows the first one too quickly, so the row
    // handler does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topBarButtonBarClicked();
      }
    });
    // Labels route to the same handler as their row button, so the whole top row reacts as one
    // target.
    view = Utils.findRequiredView(source, R.id.label_m_1, "field 'm1' and method 'topBarButtonBarClicked'");
    target.m1 = Utils.castView(view, R.id.label_m_1, "field 'm1'", TextView.class);
    view7f0b03f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topBarButtonBarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_p_1, "field 'p1' and method 'topBarButtonBarClicked'");
    target.p1 = Utils.castView(view, R.id.label_p_1, "field 'p1'", TextView.class);
    view7f0b0460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.topBarButtonBarClicked();
      }
    });
    // Middle row: the button and both labels call middleBarButtonBarClicked.
    view = Utils.findRequiredView(source, R.id.middle_bar_button, "field 'middleButton' and method 'middleBarButtonBarClicked'");
    target.middleButton = Utils.castView(view, R.id.middle_bar_button, "field 'middleButton'", CheckableImageView.class);
    view7f0b01f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.middleBarButtonBarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_m_2, "field 'm2' and method 'middleBarButtonBarClicked'");
    target.m2 = Utils.castView(view, R.id.label_m_2, "field 'm2'", TextView.class);
    view7f0b03f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.middleBarButtonBarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_p_2, "field 'p2' and method 'middleBarButtonBarClicked'");
    target.p2 = Utils.castView(view, R.id.label_p_2, "field 'p2'", TextView.class);
    view7f0b045f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.middleBarButtonBarClicked();
      }
    });
    // Bottom row: the button and both labels call bottomBarButtonBarClicked.
    view = Utils.findRequiredView(source, R.id.bottom_bar_button, "field 'bottomButton' and method 'bottomBarButtonBarClicked'");
    target.bottomButton = Utils.castView(view, R.id.bottom_bar_button, "field 'bottomButton'", CheckableImageView.class);
    view7f0b01f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bottomBarButtonBarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_m_3, "field 'm3' and method 'bottomBarButtonBarClicked'");
    target.m3 = Utils.castView(view, R.id.label_m_3, "field 'm3'", TextView.class);
    view7f0b03f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bottomBarButtonBarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.label_p_3, "field 'p3' and method 'bottomBarButtonBarClicked'");
    target.p3 = Utils.castView(view, R.id.label_p_3, "field 'p3'", TextView.class);
    view7f0b045e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bottomBarButtonBarClicked();
      }
    });
    // The background is bound without a listener, so it has no stored view and needs no detaching
    // in unbind.
    target.middleBackground = Utils.findRequiredViewAsType(source, R.id.middle_background, "field 'middleBackground'", ImageView.class);
  }

  @Override
  public void unbind() {
    BracketingSelectorView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before the rest turns any later unbind into the exception above.
    this.target = null;

    target.topButton = null;
    target.m1 = null;
    target.p1 = null;
    target.middleButton = null;
    target.m2 = null;
    target.p2 = null;
    target.bottomButton = null;
    target.m3 = null;
    target.p3 = null;
    target.middleBackground = null;

    // Nine listeners were set in the constructor, and the same nine are removed here in the same
    // order; any listener left attached would keep its view holding the captured selector.
    view7f0b01f7.setOnClickListener(null);
    view7f0b01f7 = null;
    view7f0b03f9.setOnClickListener(null);
    view7f0b03f9 = null;
    view7f0b0460.setOnClickListener(null);
    view7f0b0460 = null;
    view7f0b01f5.setOnClickListener(null);
    view7f0b01f5 = null;
    view7f0b03f8.setOnClickListener(null);
    view7f0b03f8 = null;
    view7f0b045f.setOnClickListener(null);
    view7f0b045f = null;
    view7f0b01f6.setOnClickListener(null);
    view7f0b01f6 = null;
    view7f0b03f7.setOnClickListener(null);
    view7f0b03f7 = null;
    view7f0b045e.setOnClickListener(null);
    view7f0b045e = null;
  }
}
