/*
 * Binds a reusable confidentiality setting view to the children it contains: three text views, a
 * learn-more link, a radio group with yes and no buttons, and a progress bar. The learn-more link
 * gets a debounced click listener. Both radio buttons share one touch handler on the view, which
 * receives the touched button so it can tell yes from no. The class is not final and its unbind()
 * clears the base fields, so a subclass binder can extend it and chain to it.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class DataConfidentialityView_ViewBinding implements Unbinder {
  private DataConfidentialityView target;

  private View learnMoreButtonView;

  private View radioYesView;

  private View radioNoView;

  /**
   * The view is both target and search root, so lookups only find children inside this view.
   */
  public DataConfidentialityView_ViewBinding(DataConfidentialityView target) {
    this(target, target);
  }

  public DataConfidentialityView_ViewBinding(final DataConfidentialityView target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.data_confidentiality_title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.data_confidentiality_subtitle, "field 'subtitleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.data_confidentiality_desc, "field 'descView'", TextView.class);
    // A missing view, or one of the wrong type, makes findRequiredView or castView throw
    // IllegalStateException naming the field and method in this string.
    view = Utils.findRequiredView(source, R.id.data_confidentiality_learn_more, "field 'learnMoreView' and method 'onLearnMoreClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.learnMoreView = Utils.castView(view, R.id.data_confidentiality_learn_more, "field 'learnMoreView'", TextView.class);
    learnMoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLearnMoreClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.data_confidentiality_radiogroup, "field 'radioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.data_confidentiality_yes_radiobutton, "field 'radioYes' and method 'onRadioTouched$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.radioYes = Utils.castView(view, R.id.data_confidentiality_yes_radiobutton, "field 'radioYes'", RadioButton.class);
    radioYesView = view;
    // Touch listeners are not debounced and run for every motion event, down, move and up alike;
    // the handler's return value decides whether the button's own touch handling still runs, since
    // true consumes the event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // castParam casts the touched view to RadioButton for the handler's first parameter and
        // throws if it is some other type.
        return target.onRadioTouched$FreeFlight6_worldPlaystoreWithFirmwaresRelease(Utils.<RadioButton>castParam(p0, "onTouch", 0, "onRadioTouched$FreeFlight6_worldPlaystoreWithFirmwaresRelease", 0, RadioButton.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.data_confidentiality_no_radiobutton, "field 'radioNo' and method 'onRadioTouched$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.radioNo = Utils.castView(view, R.id.data_confidentiality_no_radiobutton, "field 'radioNo'", RadioButton.class);
    radioNoView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onRadioTouched$FreeFlight6_worldPlaystoreWithFirmwaresRelease(Utils.<RadioButton>castParam(p0, "onTouch", 0, "onRadioTouched$FreeFlight6_worldPlaystoreWithFirmwaresRelease", 0, RadioButton.class));
      }
    });
    target.updateProgress = Utils.findRequiredViewAsType(source, R.id.data_confidentiality_progress, "field 'updateProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DataConfidentialityView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.subtitleView = null;
    target.descView = null;
    target.learnMoreView = null;
    target.radioGroup = null;
    target.radioYes = null;
    target.radioNo = null;
    target.updateProgress = null;

    // Listeners are detached from the kept views, not from target's fields, which were nulled just
    // above.
    learnMoreButtonView.setOnClickListener(null);
    learnMoreButtonView = null;
    radioYesView.setOnTouchListener(null);
    radioYesView = null;
    radioNoView.setOnTouchListener(null);
    radioNoView = null;
  }
}
