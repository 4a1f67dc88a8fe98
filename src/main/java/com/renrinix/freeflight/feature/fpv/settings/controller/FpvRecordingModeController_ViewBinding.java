/*
 * Binds five group views of a recording-mode controller from a root view: the recording mode
 * group, a photo-mode group, a photo-variant group, a video-mode group and a video-variant group.
 * Each lookup throws if its id is missing or the view has another class, so the layout must hold
 * all five. unbind nulls the same five fields and works once; there is no parent binding, so
 * nothing else is released.
 */
package com.renrinix.freeflight.feature.fpv.settings.controller;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvPhotoModeVariantsGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvPhotoModesGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvRecordingModeGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvVideoModeVariantsGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvVideoModesGroupView;

public final class FpvRecordingModeController_ViewBinding implements Unbinder {
	private FpvRecordingModeController target;

	public FpvRecordingModeController_ViewBinding(FpvRecordingModeController target, View source) {
		// target is kept so that unbind can reach the fields and detect a repeated call.
		this.target = target;

		target.recordingModeGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_recording_mode, "field 'recordingModeGroupView'", FpvRecordingModeGroupView.class);
		target.photoModesGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_photo_modes, "field 'photoModesGroupView'", FpvPhotoModesGroupView.class);
		target.photoModeVariantsGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_photo_mode_variants, "field 'photoModeVariantsGroupView'", FpvPhotoModeVariantsGroupView.class);
		target.videoModesGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_video_modes, "field 'videoModesGroupView'", FpvVideoModesGroupView.class);
		target.videoModeVariantsGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_video_mode_variants, "field 'videoModeVariantsGroupView'", FpvVideoModeVariantsGroupView.class);
	}

	@Override
	public void unbind() {
		FpvRecordingModeController target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target before the fields makes any later unbind fail with IllegalStateException
		// instead of repeating the work.
		this.target = null;

		target.recordingModeGroupView = null;
		target.photoModesGroupView = null;
		target.photoModeVariantsGroupView = null;
		target.videoModesGroupView = null;
		target.videoModeVariantsGroupView = null;
	}
}
