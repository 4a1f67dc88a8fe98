/*
 * Binds SeRequestActivationFragment's accept-all check box to a field and forwards its checked
 * changes to onAcceptAllCheckedChanged. Clicks on the send and cancel buttons go to
 * onSendRequestClicked and onCancelClicked. The caller passes the fragment's inflated root. unbind
 * detaches all three listeners and clears the check box field, and a second unbind throws.
 */
package com.renrinix.freeflight.feature.seactivation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SeRequestActivationFragment_ViewBinding implements Unbinder {
  private SeRequestActivationFragment target;

  private View view7f0a0006;

  private View view7f0a08cb;

  private View view7f0a0102;

  public SeRequestActivationFragment_ViewBinding(final SeRequestActivationFragment target, View source) {
    this.target = target;

    View view;
    // castView throws if the view at accept_all_check_box is not a CheckBox, so the later cast to
    // CompoundButton cannot fail.
    view = Utils.findRequiredView(source, R.id.accept_all_check_box, "field 'acceptAllCheckBox' and method 'onAcceptAllCheckedChanged'");
    target.acceptAllCheckBox = Utils.castView(view, R.id.accept_all_check_box, "field 'acceptAllCheckBox'", CheckBox.class);
    view7f0a0006 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onAcceptAllCheckedChanged(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_button, "method 'onSendRequestClicked'");
    view7f0a08cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSendRequestClicked();
      }
    });
    // Cancel fills no field, so only the kept reference lets unbind detach it.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClicked'");
    view7f0a0102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SeRequestActivationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acceptAllCheckBox = null;

    ((CompoundButton) view7f0a0006).setOnCheckedChangeListener(null);
    view7f0a0006 = null;
    view7f0a08cb.setOnClickListener(null);
    view7f0a08cb = null;
    view7f0a0102.setOnClickListener(null);
    view7f0a0102 = null;
  }
}
