/*
 * Butter Knife binding for HomeMenuController: the constructor finds required views under source,
 * fills the controller's menu fields and sends debounced clicks to the controller's numbered click
 * methods. It also resolves one dimension into pixels from the source view's resources. unbind
 * must follow construction exactly once: it nulls the controller's view fields, then detaches
 * every listener this binding installed, using its own stored references.
 */
package com.renrinix.freeflight.feature.home.controller;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class HomeMenuController_ViewBinding implements Unbinder {

	private HomeMenuController target;

	/**
	 * Each stored view holds the listener set in the constructor, so unbind can remove it even
	 * where the controller has no field for that view.
	 */
	private View view7f0a00f6;

	private View view7f0a00f4;

	private View view7f0a00f1;

	private View view7f0a00f0;

	private View view7f0a00ef;

	private View view7f0a00ee;

	private View view7f0a00eb;

	private View view7f0a00ec;

	private View view7f0a00f2;

	private View view7f0a0119;

	private View view7f0a0116;

	private View view7f0a0118;

	@UiThread
	public HomeMenuController_ViewBinding(final HomeMenuController target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws instead of returning null when the id is absent, so every view
		// stored here is non-null when unbind later calls setOnClickListener on it.
		view = Utils.findRequiredView(source, R.id.home_menu_0_ad, "field 'menu0Ad' and method 'onClick0$FreeFlight6_release'");
		target.menu0Ad = view;
		view7f0a00f6 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick0$FreeFlight6_release();
			}
		});
		view = Utils.findRequiredView(source, R.id.home_menu_1_fast, "field 'menu1Fast' and method 'onClick1$FreeFlight6_release'");
		target.menu1Fast = view;
		view7f0a00f4 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick1$FreeFlight6_release();
			}
		});
		view = Utils.findRequiredView(source, R.id.home_menu_2_live, "field 'menu2Live' and method 'onClick2$FreeFlight6_release'");
		target.menu2Live = view;
		view7f0a00f1 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick2$FreeFlight6_release();
			}
		});
		view = Utils.findRequiredView(source, R.id.home_menu_3_gallery, "field 'menu3Gallery' and method 'onClick3$FreeFlight6_release'");
		target.menu3Gallery = view;
		view7f0a00f0 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick3$FreeFlight6_release();
			}
		});
		// This view and menu3Gallery both lead to the same click method, so the controller gets
		// one callback whichever of the two gallery entries is shown.
		view = Utils.findRequiredView(source, R.id.home_menu_3_gallery_one_item, "field 'menu3GalleryOneItem' and method 'onClick3$FreeFlight6_release'");
		target.menu3GalleryOneItem = view;
		view7f0a00ef = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick3$FreeFlight6_release();
			}
		});
		view = Utils.findRequiredView(source, R.id.home_menu_4_map, "field 'menu4Map' and method 'onClick4$FreeFlight6_release'");
		target.menu4Map = view;
		view7f0a00ee = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick4$FreeFlight6_release();
			}
		});
		view = Utils.findRequiredView(source, R.id.home_menu_5_new, "field 'menu5New' and method 'onClick5$FreeFlight6_release'");
		target.menu5New = view;
		view7f0a00eb = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick5$FreeFlight6_release();
			}
		});
		view = Utils.findRequiredView(source, R.id.home_menu_6_tuto, "field 'menu6Tuto' and method 'onClick6$FreeFlight6_release'");
		target.menu6Tuto = view;
		view7f0a00ec = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick6$FreeFlight6_release();
			}
		});
		view = Utils.findRequiredView(source, R.id.home_menu_7_inapp, "field 'menu7InApp' and method 'onClick7$FreeFlight6_release'");
		target.menu7InApp = view;
		view7f0a00f2 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick7$FreeFlight6_release();
			}
		});
		// Bound to a field only, with no listener and no stored reference, so unbind just nulls
		// the field and has nothing to detach.
		target.menu8Other = Utils.findRequiredView(source, R.id.home_menu_8_other, "field 'menu8Other'");
		// These three views get click listeners but no controller field; the stored reference is
		// the only handle unbind has for them.
		view = Utils.findRequiredView(source, R.id.home_menu_type4_title_1, "method 'onClick81$FreeFlight6_release'");
		view7f0a0119 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick81$FreeFlight6_release();
			}
		});
		view = Utils.findRequiredView(source, R.id.home_menu_type4_title_2, "method 'onClick82$FreeFlight6_release'");
		view7f0a0116 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick82$FreeFlight6_release();
			}
		});
		view = Utils.findRequiredView(source, R.id.home_menu_type4_title_3, "method 'onClick83$FreeFlight6_release'");
		view7f0a0118 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick83$FreeFlight6_release();
			}
		});
		// The context comes from the source view so the dimension uses that view's display
		// metrics; getDimensionPixelSize rounds to whole pixels, so a 5dp value at density 2.0
		// would give 10.
		Context context = source.getContext();
		Resources res = context.getResources();
		target.margin5dp = res.getDimensionPixelSize(R.dimen.margin_5dp);
	}

	@Override
	public void unbind() {
		HomeMenuController target = this.target;
		// A second unbind call fails here, before any field or listener is touched.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// The controller fields are nulled first; the listener removal below does not depend on
		// them because it uses this binding's own references.
		target.menu0Ad = null;
		target.menu1Fast = null;
		target.menu2Live = null;
		target.menu3Gallery = null;
		target.menu3GalleryOneItem = null;
		target.menu4Map = null;
		target.menu5New = null;
		target.menu6Tuto = null;
		target.menu7InApp = null;
		target.menu8Other = null;

		// Removing listeners drops the anonymous classes that capture the controller, so the views
		// no longer hold it.
		view7f0a00f6.setOnClickListener(null);
		view7f0a00f6 = null;
		view7f0a00f4.setOnClickListener(null);
		view7f0a00f4 = null;
		view7f0a00f1.setOnClickListener(null);
		view7f0a00f1 = null;
		view7f0a00f0.setOnClickListener(null);
		view7f0a00f0 = null;
		view7f0a00ef.setOnClickListener(null);
		view7f0a00ef = null;
		view7f0a00ee.setOnClickListener(null);
		view7f0a00ee = null;
		view7f0a00eb.setOnClickListener(null);
		view7f0a00eb = null;
		view7f0a00ec.setOnClickListener(null);
		view7f0a00ec = null;
		view7f0a00f2.setOnClickListener(null);
		view7f0a00f2 = null;
		view7f0a0119.setOnClickListener(null);
		view7f0a0119 = null;
		view7f0a0116.setOnClickListener(null);
		view7f0a0116 = null;
		view7f0a0118.setOnClickListener(null);
		view7f0a0118 = null;
	}
}
