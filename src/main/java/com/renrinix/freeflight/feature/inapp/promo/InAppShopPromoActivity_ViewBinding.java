/*
 * Butter Knife binding for InAppShopPromoActivity: it finds required views under source for the
 * title, description, image, promo code entry, result indicators, progress bar and drone details,
 * and stores each in an activity field. Touches on the code entry, debounced clicks on validate
 * and clicks on back are forwarded to activity handlers. unbind must run once after construction:
 * it nulls every field, then detaches the touch listener and both click listeners through this
 * binding's own references.
 */
package com.renrinix.freeflight.feature.inapp.promo;

import android.annotation.SuppressLint;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class InAppShopPromoActivity_ViewBinding implements Unbinder {

	private InAppShopPromoActivity target;

	private View view7f0a044b;

	private View view7f0a0451;

	private View view7f0a00ef;

	@UiThread
	public InAppShopPromoActivity_ViewBinding(InAppShopPromoActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * The lint suppression covers the touch listener on the code entry, which handles touches
	 * without calling performClick.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@UiThread
	public InAppShopPromoActivity_ViewBinding(final InAppShopPromoActivity target, View source) {
		this.target = target;

		View view;
		target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'rootView'", ViewGroup.class);
		target.titleView = Utils.findRequiredViewAsType(source, R.id.promo_code_title, "field 'titleView'", TextView.class);
		target.descView = Utils.findRequiredViewAsType(source, R.id.promo_code_desc, "field 'descView'", TextView.class);
		target.imageView = Utils.findRequiredViewAsType(source, R.id.promo_code_image, "field 'imageView'", ImageView.class);
		// Found untyped so the same reference serves the EditText field and receives the touch
		// listener; a missing id throws with the quoted description.
		view = Utils
				.findRequiredView(source, R.id.promo_code_edit_text, "field 'promoCodeView' and method 'onValidateTouched'");
		target.promoCodeView = Utils.castView(view, R.id.promo_code_edit_text, "field 'promoCodeView'", EditText.class);
		view7f0a044b = view;
		// The handler's return value decides whether the touch is consumed: if it returns true,
		// the EditText's own touch handling for that event does not run.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View p0, MotionEvent p1) {
				return target.onValidateTouched();
			}
		});
		// Validate gets a debounced click listener, so rapid repeated taps are dropped rather than
		// each triggering validation.
		view = Utils
				.findRequiredView(source, R.id.promo_code_validate, "field 'promoCodeValidate' and method 'onValidateClicked'");
		target.promoCodeValidate = Utils.castView(view, R.id.promo_code_validate, "field 'promoCodeValidate'", Button.class);
		view7f0a0451 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onValidateClicked();
			}
		});
		target.promoCodeActivatedText = Utils
				.findRequiredViewAsType(source, R.id.promo_code_activated_text, "field 'promoCodeActivatedText'", TextView.class);
		target.promoCodeActivatedImage = Utils
				.findRequiredViewAsType(source, R.id.promo_code_activated_image, "field 'promoCodeActivatedImage'", ImageView.class);
		target.promoCodeNotValidText = Utils
				.findRequiredViewAsType(source, R.id.promo_code_not_valid_text, "field 'promoCodeNotValidText'", TextView.class);
		target.promoCodeNotValidImage = Utils
				.findRequiredViewAsType(source, R.id.promo_code_not_valid_image, "field 'promoCodeNotValidImage'", ImageView.class);
		target.promoCodeProgress = Utils
				.findRequiredViewAsType(source, R.id.promo_code_loader, "field 'promoCodeProgress'", ProgressBar.class);
		target.droneContainer = Utils
				.findRequiredViewAsType(source, R.id.promo_code_drone_container, "field 'droneContainer'", ViewGroup.class);
		target.droneImage = Utils.findRequiredViewAsType(source, R.id.promo_code_drone_image, "field 'droneImage'", ImageView.class);
		target.droneName = Utils.findRequiredViewAsType(source, R.id.promo_code_drone_name, "field 'droneName'", TextView.class);
		target.droneSerial = Utils
				.findRequiredViewAsType(source, R.id.promo_code_drone_serial, "field 'droneSerial'", TextView.class);
		// Back has a handler but no field; the stored reference is the only way unbind can detach
		// its listener.
		view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
		view7f0a00ef = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBackClicked();
			}
		});
	}

	@Override
	public void unbind() {
		InAppShopPromoActivity target = this.target;
		// Clearing target before the fields makes a repeated unbind fail at this check rather than
		// part-way through.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rootView = null;
		target.titleView = null;
		target.descView = null;
		target.imageView = null;
		target.promoCodeView = null;
		target.promoCodeValidate = null;
		target.promoCodeActivatedText = null;
		target.promoCodeActivatedImage = null;
		target.promoCodeNotValidText = null;
		target.promoCodeNotValidImage = null;
		target.promoCodeProgress = null;
		target.droneContainer = null;
		target.droneImage = null;
		target.droneName = null;
		target.droneSerial = null;

		// The code entry carries a touch listener, not a click listener, so it is removed with
		// setOnTouchListener.
		view7f0a044b.setOnTouchListener(null);
		view7f0a044b = null;
		view7f0a0451.setOnClickListener(null);
		view7f0a0451 = null;
		view7f0a00ef.setOnClickListener(null);
		view7f0a00ef = null;
	}
}
