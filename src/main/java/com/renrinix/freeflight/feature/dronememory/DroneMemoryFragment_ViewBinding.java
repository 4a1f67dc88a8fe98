/*
 * Butter Knife binding for DroneMemoryFragment: the constructor finds three required views under
 * source, stores them in the fragment's fields and routes debounced back-button clicks to the
 * fragment's back method. unbind reverses this and may run only once per binding instance.
 */
package com.renrinix.freeflight.feature.dronememory;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DroneMemoryFragment_ViewBinding implements Unbinder {

	private DroneMemoryFragment target;

	/**
	 * Keeps the back button reachable after unbind has nulled the fragment's field, so its click
	 * listener can still be removed.
	 */
	private View view7f0a00ef;

	@UiThread
	public DroneMemoryFragment_ViewBinding(final DroneMemoryFragment target, View source) {
		this.target = target;

		View view;
		target.rootView = Utils
				.findRequiredViewAsType(source, R.id.drone_memory_fragment_root, "field 'rootView'", ViewGroup.class);
		// The view is fetched untyped first so one reference can be cast for the field and also
		// receive the listener; a missing id throws, naming the quoted field and method.
		view = Utils.findRequiredView(source, R.id.button_back, "field 'backButton' and method 'back$FreeFlight6_release'");
		target.backButton = Utils.castView(view, R.id.button_back, "field 'backButton'", ImageButton.class);
		view7f0a00ef = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.back$FreeFlight6_release();
			}
		});
		target.droneMemoryDisableView = Utils.findRequiredViewAsType(source, R.id.drone_memory_details_disable_view, "field 'droneMemoryDisableView'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		DroneMemoryFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rootView = null;
		target.backButton = null;
		target.droneMemoryDisableView = null;

		view7f0a00ef.setOnClickListener(null);
		view7f0a00ef = null;
	}
}
