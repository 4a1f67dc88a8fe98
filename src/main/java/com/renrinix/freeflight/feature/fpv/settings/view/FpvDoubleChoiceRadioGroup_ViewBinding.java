/*
 * Extends the shared two-choice radio group binding with focus listeners on the left and right
 * buttons, and sets the group's text size from a dimension resource. Each listener forwards the
 * focus flag to a matching method on the group. The two button views are kept in fields so that
 * unbind can detach the listeners before the parent unbind runs.
 */
package com.renrinix.freeflight.feature.fpv.settings.view;

import android.view.View;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.DoubleChoiceRadioGroup_ViewBinding;

public final class FpvDoubleChoiceRadioGroup_ViewBinding extends DoubleChoiceRadioGroup_ViewBinding {
	private FpvDoubleChoiceRadioGroup target;

	private View view2956;
	private View view2965;

	public FpvDoubleChoiceRadioGroup_ViewBinding(FpvDoubleChoiceRadioGroup target) {
		this(target, target);
	}

	public FpvDoubleChoiceRadioGroup_ViewBinding(final FpvDoubleChoiceRadioGroup target, View source) {
		super(target, source);

		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.double_choice_left_button, "method 'onLeftButtonFocusChanged'");
		view2956 = view;
		// The listener ignores the view argument and passes on only the hasFocus flag, p1.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View p0, boolean p1) {
				target.onLeftButtonFocusChanged(p1);
			}
		});
		view = Utils.findRequiredView(source, R.id.double_choice_right_button, "method 'onRightButtonFocusChanged'");
		view2965 = view;
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View p0, boolean p1) {
				target.onRightButtonFocusChanged(p1);
			}
		});

		// getDimension returns pixels for the current display density; the value is set after the
		// parent constructor has finished.
		target.textSize = source.getContext().getResources().getDimension(R.dimen.fpv_settings_text_size) ;
	}

	@Override
	public void unbind() {
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;


		// Listeners are removed before super.unbind, so focus changes no longer reach the group
		// through these buttons.
		view2956.setOnFocusChangeListener(null);
		view2956 = null;
		view2965.setOnFocusChangeListener(null);
		view2965 = null;

		super.unbind();
	}
}
