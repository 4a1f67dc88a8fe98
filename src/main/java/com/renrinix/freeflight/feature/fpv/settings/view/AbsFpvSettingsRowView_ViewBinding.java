/*
 * Binds the parts of a settings row: title and description text views, left and right arrow views,
 * and a ViewStub. unbind nulls these five fields and throws if it is called a second time.
 */
package com.renrinix.freeflight.feature.fpv.settings.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class AbsFpvSettingsRowView_ViewBinding implements Unbinder {
	private AbsFpvSettingsRowView target;

	/**
	 * Uses the row as its own source view, so the lookups search the row's own child hierarchy.
	 */
	public AbsFpvSettingsRowView_ViewBinding(AbsFpvSettingsRowView target) {
		this(target, target);
	}

	public AbsFpvSettingsRowView_ViewBinding(AbsFpvSettingsRowView target, View source) {
		this.target = target;

		target.titleView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_row_title, "field 'titleView'", TextView.class);
		target.descriptionView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_row_desc, "field 'descriptionView'", TextView.class);
		// The arrows are bound as plain View with no type check, unlike the three typed lookups
		// around them.
		target.leftArrowView = Utils.findRequiredView(source, R.id.fpv_settings_row_left, "field 'leftArrowView'");
		target.rightArrowView = Utils.findRequiredView(source, R.id.fpv_settings_row_right, "field 'rightArrowView'");
		target.stubView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_row_stub, "field 'stubView'", ViewStub.class);
	}

	@Override
	public void unbind() {
		AbsFpvSettingsRowView target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleView = null;
		target.descriptionView = null;
		target.leftArrowView = null;
		target.rightArrowView = null;
		target.stubView = null;
	}
}
