/*
 * Runs the shared ISO ruler binding, then sets the ruler's text size in pixels from the FPV ruler
 * dimension resource.
 */
package com.renrinix.freeflight.feature.fpv.settings.view;

import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.IsoRulerView_ViewBinding;

public final class FpvIsoRulerView_ViewBinding extends IsoRulerView_ViewBinding {
	public FpvIsoRulerView_ViewBinding(FpvIsoRulerView target) {
		this(target, target);
	}

	public FpvIsoRulerView_ViewBinding(FpvIsoRulerView rulerView, View source) {
		super(rulerView, source);

		// This is assigned after super, once the parent binding has finished.
		rulerView.textSize = source.getContext().getResources().getDimension(R.dimen.fpv_settings_ruler_text_size) ;
	}
}
