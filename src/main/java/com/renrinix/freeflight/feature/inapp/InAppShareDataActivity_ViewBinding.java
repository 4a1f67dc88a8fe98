/*
 * Butter Knife binding for InAppShareDataActivity: it finds the content view and the continue and
 * cancel views, stores the first two in activity fields and routes debounced clicks to the
 * continue and cancel handlers. unbind nulls those fields and detaches both listeners, and throws
 * if run twice.
 */
package com.renrinix.freeflight.feature.inapp;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.myparrot.personaldata.DataConfidentialityView;

public final class InAppShareDataActivity_ViewBinding implements Unbinder {

	private InAppShareDataActivity target;

	private View view7f0a02c3;

	private View view7f0a02c2;

	@UiThread
	public InAppShareDataActivity_ViewBinding(InAppShareDataActivity target) {
		// Uses the window's decor view as the search root, so lookups cover the whole activity
		// layout.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public InAppShareDataActivity_ViewBinding(final InAppShareDataActivity target, View source) {
		this.target = target;

		View view;
		target.contentView = Utils
				.findRequiredViewAsType(source, R.id.in_app_share_data_content, "field 'contentView'", DataConfidentialityView.class);
		view = Utils
				.findRequiredView(source, R.id.in_app_share_data_continue, "field 'continueView' and method 'onContinueClicked'");
		target.continueView = view;
		view7f0a02c3 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onContinueClicked();
			}
		});
		// Cancel has a handler but no activity field, so only this binding keeps its reference for
		// unbind.
		view = Utils.findRequiredView(source, R.id.in_app_share_data_cancel, "method 'onCancelClicked'");
		view7f0a02c2 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onCancelClicked();
			}
		});
	}

	@Override
	public void unbind() {
		InAppShareDataActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.contentView = null;
		target.continueView = null;

		view7f0a02c3.setOnClickListener(null);
		view7f0a02c3 = null;
		view7f0a02c2.setOnClickListener(null);
		view7f0a02c2 = null;
	}
}
