/*
 * Subclasses AbsUpdateAnimationView and overrides only initBackground, which shows the controller
 * illustration in a ButterKnife-bound image view.
 */
package com.renrinix.freeflight.feature.update.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import butterknife.BindView
import com.renrinix.freeflight.R

class SkyControllerUpdateAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsUpdateAnimationView(context, attrs, defStyleAttr) {

	@BindView(R.id.controller_body)
	internal lateinit var controllerBody: ImageView

	/**
	 * controllerBody is a lateinit field filled by ButterKnife binding, so this must run after
	 * binding or the access throws.
	 */
	override fun initBackground() {
		controllerBody.setImageResource(R.drawable.illu_controller)
	}
}
