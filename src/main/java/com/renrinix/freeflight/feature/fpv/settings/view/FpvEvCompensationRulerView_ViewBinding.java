/*
 * Runs the shared EV compensation ruler binding, then sets the ruler's text size in pixels from
 * the FPV ruler dimension resource.
 */
package com.renrinix.freeflight.feature.fpv.settings.view;

import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.EvCompensationRulerView_ViewBinding;

public final class FpvEvCompensationRulerView_ViewBinding extends EvCompensationRulerView_ViewBinding {
	public FpvEvCompensationRulerView_ViewBinding(FpvEvCompensationRulerView target) {
		// The single-argument form binds the ruler against its own view hierarchy.
		this(target, target);
	}

	public FpvEvCompensationRulerView_ViewBinding(FpvEvCompensationRulerView rulerView, View source) {
		super(rulerView, source);

		rulerView.textSize = source.getContext().getResources().getDimension(R.dimen.fpv_settings_ruler_text_size) ;
	}
}
