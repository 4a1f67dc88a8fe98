/*
 * Places a map widget inside a ConstraintLayout parent in one of three arrangements: full screen,
 * a mini square docked beside the sliders, or a smaller tiny square centered horizontally. Each
 * arrangement builds a fresh ConstraintSet for this view, applies it to the parent, then resets
 * the inner circular layout's margins. Child views and dimensions are bound in onFinishInflate, so
 * no method may run before inflation completes. The fullscreen flag is changed only by the step0
 * methods, as are the compass hiding and unrounding for full screen, so callers pair
 * toFullScreenStep0 with toFullScreen and toMiniStep0 with a mini method.
 */
package com.renrinix.freeflight.map

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

class RadarMapLayout : FrameLayout {

	@JvmOverloads
	constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr)

	@BindView(R.id.hud_piloting_map_circular_layout)
	lateinit var circularLayout: CircularLayout

	@BindView(R.id.hud_piloting_compass)
	lateinit var compassView: ImageView

	@JvmField
	@BindDimen(R.dimen.hud_radarmap_margin_bottom)
	var marginBottom: Int = 0

	@JvmField
	@BindDimen(R.dimen.hud_radarmap_mini_margin_right)
	var marginRight: Int = 0

	@JvmField
	@BindDimen(R.dimen.hud_radarmap_mini_map_margin)
	var marginMini: Int = 0

	@JvmField
	@BindDimen(R.dimen.hud_radarmap_tiny_map_margin)
	var marginTiny: Int = 0

	@JvmField
	@BindDimen(R.dimen.hud_radarmap_mini_size)
	var sizeMini: Int = 0

	@JvmField
	@BindDimen(R.dimen.hud_radarmap_tiny_size)
	var sizeTiny: Int = 0

	private var isFullscreen = false

	override fun onFinishInflate() {
		super.onFinishInflate()
		// Binding here fills the lateinit views and the dimension fields, which stay 0 until then.
		ButterKnife.bind(this)
	}

	fun isFullscreen() = isFullscreen

	fun toFullScreenStep0() {
		compassView.visibility = View.GONE
		circularLayout.setRound(false)
		isFullscreen = true
	}

	fun toFullScreen(){
		ConstraintSet().run {
			with(id) {
				connect(this, ConstraintSet.START, ConstraintSet.PARENT_ID,ConstraintSet.START)
				connect(this, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
				connect(this, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
				connect(this, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
			}
			// The cast requires this view to be a direct child of a ConstraintLayout; any other
			// parent throws ClassCastException.
			applyTo(parent as ConstraintLayout)
		}
		val params = circularLayout.layoutParams as MarginLayoutParams
		params.setMargins(0,0 ,0, 0)
	}

	fun toMiniStep0(){
		isFullscreen = false
	}

	fun toMiniRight() {

		ConstraintSet().run {
			with(this@RadarMapLayout.id) {
				constrainHeight(this, sizeMini)
				constrainWidth(this, sizeMini)
				setMargin(this, ConstraintSet.BOTTOM, marginBottom)
				setMargin(this, ConstraintSet.END, marginRight)
				connect(this, ConstraintSet.END, R.id.layout_sliders, ConstraintSet.START)
				connect(this, ConstraintSet.BOTTOM, R.id.view_piloting_menu_right, ConstraintSet.TOP)
			}
			applyTo(parent as ConstraintLayout)
		}
		val params = circularLayout.layoutParams as MarginLayoutParams
		// Insets the circular content by marginMini on all four sides inside the sizeMini square.
		params.setMargins(marginMini, marginMini , marginMini , marginMini )
		compassView.visibility = View.VISIBLE
		circularLayout.setRound(true)
	}

	fun toMiniCentered() {

		ConstraintSet().run {
			with(this@RadarMapLayout.id) {
				constrainHeight(this, sizeTiny)
				constrainWidth(this, sizeTiny)
				setMargin(this, ConstraintSet.BOTTOM, marginBottom)
				centerHorizontally(this, ConstraintSet.PARENT_ID)
				connect(this, ConstraintSet.BOTTOM, R.id.view_piloting_menu_right, ConstraintSet.TOP)
			}
			applyTo(parent as ConstraintLayout)
		}
		val params = circularLayout.layoutParams as MarginLayoutParams
		params.setMargins(marginTiny, marginTiny , marginTiny , marginTiny )
		compassView.visibility = View.VISIBLE
		circularLayout.setRound(true)
	}

	fun setCompassHeading(heading: Float) {
		// Negated so the compass counter-rotates: a heading of 90 gives rotation -90, turning the
		// image a quarter turn counterclockwise.
		compassView.rotation = -heading
	}



	fun addViewAboveMap(view: View){
		circularLayout.addView(view)
	}

}
