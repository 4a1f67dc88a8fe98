/*
 * Runs the shared white balance ruler binding, then sets the ruler's text size in pixels from the
 * FPV ruler dimension resource.
 */
package com.renrinix.freeflight.feature.fpv.settings.view;

import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.WhiteBalanceRulerView_ViewBinding;

public final class FpvWhiteBalanceRulerView_ViewBinding extends WhiteBalanceRulerView_ViewBinding {
	public FpvWhiteBalanceRulerView_ViewBinding(FpvWhiteBalanceRulerView target) {
		// The single-argument form binds the ruler against its own view hierarchy.
		this(target, target);
	}

	public FpvWhiteBalanceRulerView_ViewBinding(FpvWhiteBalanceRulerView rulerView, View source) {
		super(rulerView, source);

		rulerView.textSize = source.getContext().getResources().getDimension(R.dimen.fpv_settings_ruler_text_size) ;
	}
}
