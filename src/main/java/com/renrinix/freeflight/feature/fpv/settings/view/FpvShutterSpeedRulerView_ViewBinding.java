/*
 * Runs the shared shutter speed ruler binding, then sets the ruler's text size in pixels from the
 * FPV ruler dimension resource.
 */
package com.renrinix.freeflight.feature.fpv.settings.view;

import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.ShutterSpeedRulerView_ViewBinding;

public final class FpvShutterSpeedRulerView_ViewBinding extends ShutterSpeedRulerView_ViewBinding {
	public FpvShutterSpeedRulerView_ViewBinding(FpvShutterSpeedRulerView target) {
		// The single-argument form binds the ruler against its own view hierarchy.
		this(target, target);
	}

	public FpvShutterSpeedRulerView_ViewBinding(FpvShutterSpeedRulerView rulerView, View source) {
		super(rulerView, source);

		rulerView.textSize = source.getContext().getResources().getDimension(R.dimen.fpv_settings_ruler_text_size) ;
	}
}
