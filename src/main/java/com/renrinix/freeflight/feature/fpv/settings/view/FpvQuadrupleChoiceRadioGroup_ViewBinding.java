/*
 * Extends the shared four-choice radio group binding by attaching focus listeners to the left,
 * center-left, center-right and right buttons, and by setting the group's text size from a
 * dimension resource. Each listener forwards the hasFocus flag to its own method on the group. The
 * four button views are held in fields so that unbind can remove the listeners, and unbind then
 * defers to the parent. Unbinding a second time throws.
 */
package com.renrinix.freeflight.feature.fpv.settings.view;

import android.view.View;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.QuadrupleChoiceRadioGroup_ViewBinding;

public final class FpvQuadrupleChoiceRadioGroup_ViewBinding extends QuadrupleChoiceRadioGroup_ViewBinding {
	private FpvQuadrupleChoiceRadioGroup target;

	private View view2638;
	private View view2971;
	private View view2429;
	private View view2698;

	public FpvQuadrupleChoiceRadioGroup_ViewBinding(FpvQuadrupleChoiceRadioGroup target) {
		this(target, target);
	}

	public FpvQuadrupleChoiceRadioGroup_ViewBinding(final FpvQuadrupleChoiceRadioGroup target, View source) {
		super(target, source);

		this.target = target;

		// view is reused for each lookup; the field set right after it keeps the reference that
		// unbind needs.
		View view;
		view = Utils.findRequiredView(source, R.id.quadruple_choice_left_button, "method 'onLeftButtonFocusChanged'");
		view2638 = view;
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View p0, boolean p1) {
				target.onLeftButtonFocusChanged(p1);
			}
		});
		view = Utils.findRequiredView(source, R.id.quadruple_choice_center_left_button, "method 'onCenterLeftButtonFocusChanged'");
		view2971 = view;
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View p0, boolean p1) {
				target.onCenterLeftButtonFocusChanged(p1);
			}
		});
		view = Utils.findRequiredView(source, R.id.quadruple_choice_center_right_button, "method 'onCenterRightButtonFocusChanged'");
		view2429 = view;
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View p0, boolean p1) {
				target.onCenterRightButtonFocusChanged(p1);
			}
		});
		view = Utils.findRequiredView(source, R.id.quadruple_choice_right_button, "method 'onRightButtonFocusChanged'");
		view2698 = view;
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View p0, boolean p1) {
				target.onRightButtonFocusChanged(p1);
			}
		});

		// This reads the same dimension that the two-choice and recording mode bindings use for
		// their textSize.
		target.textSize = source.getContext().getResources().getDimension(R.dimen.fpv_settings_text_size) ;
	}

	@Override
	public void unbind() {
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		target = null;


		// Listeners are removed before super.unbind, so focus changes on the four buttons no
		// longer call into the group.
		view2638.setOnFocusChangeListener(null);
		view2638 = null;
		view2971.setOnFocusChangeListener(null);
		view2971 = null;
		view2429.setOnFocusChangeListener(null);
		view2429 = null;
		view2698.setOnFocusChangeListener(null);
		view2698 = null;

		super.unbind();
	}
}
