/*
 * Extends the piloting-menu recording mode binding with focus listeners on the photo and video
 * labels, each forwarding its hasFocus flag to the view, and sets the view's text size from the
 * FPV settings dimension. unbind detaches both listeners and then runs the parent unbind; a second
 * call throws.
 */
package com.renrinix.freeflight.feature.fpv.settings.view;

import android.view.View;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.menu.PilotingMenuWidgetRecordingModeView_ViewBinding;

public final class FpvRecordingModeView_ViewBinding extends PilotingMenuWidgetRecordingModeView_ViewBinding {
	private FpvRecordingModeView target;

	private View view2319;
	private View view2322;

	public FpvRecordingModeView_ViewBinding(FpvRecordingModeView target) {
		this(target, target);
	}

	public FpvRecordingModeView_ViewBinding(final FpvRecordingModeView target, View source) {
		super(target, source);

		this.target = target;

		View view;
		// The label ids come from the piloting menu id set; the lookup throws if either one is
		// absent from the source.
		view = Utils.findRequiredView(source, R.id.piloting_menu_recording_mode_photo_label, "method 'onPhotoLabelFocusChanged'");
		view2319 = view;
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View p0, boolean p1) {
				target.onPhotoLabelFocusChanged(p1);
			}
		});
		view = Utils.findRequiredView(source, R.id.piloting_menu_recording_mode_video_label, "method 'onVideoLabelFocusChanged'");
		view2322 = view;
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View p0, boolean p1) {
				target.onVideoLabelFocusChanged(p1);
			}
		});

		target.textSize = source.getContext().getResources().getDimension(R.dimen.fpv_settings_text_size) ;
	}

	@Override
	public void unbind() {
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// target is nulled before the listeners are cleared, so a repeated call fails at the check
		// above.
		target = null;


		view2319.setOnFocusChangeListener(null);
		view2319 = null;
		view2322.setOnFocusChangeListener(null);
		view2322 = null;

		super.unbind();
	}
}
