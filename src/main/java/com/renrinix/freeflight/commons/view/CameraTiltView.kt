/*
 * Implements a vertical touch slider for camera tilt. A touch inside the view's usable band moves
 * the slider and button under the finger and shows them. Dragging keeps the button on the slider
 * and reports up, down or stop to the listener. Lifting the finger stops the listener, recentres
 * the button and starts a four-second fade that hides both images when it ends. Enabling the view
 * shows the joystick and then fades it out, while disabling hides it at once. A double tap asks
 * the listener to reset.
 */
package com.renrinix.freeflight.commons.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.controllers.CameraTiltViewEvent
import com.renrinix.freeflight.util.MathUtils

class CameraTiltView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.imageTiltSlider)
    lateinit var slider: ImageView

    @BindView(R.id.imageTiltButton)
    lateinit var button: ImageView

    var listener: CameraTiltViewEvent? = null

    /**
     * Returning false leaves the double tap unconsumed by the detector, but the touch listener
     * still consumes every event.
     */
    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            resetCameraTilt()
            return false
        }
    }

    private lateinit var detector: GestureDetector

    /**
     * This is built on first use from the UI thread. When a running fade is cancelled, the
     * animator also calls onAnimationEnd, so the images are hidden then as well.
     */
    private val fadeOutAnim by lazy(LazyThreadSafetyMode.NONE) {
        ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
            duration = FADE_ANIM_DURATION
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    hideJoystick()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    // Listeners stay attached so later fades still hide the joystick.
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Views must be bound before initCameraTiltButton runs, because it reads slider and
        // button.
        ButterKnife.bind(this)
        detector = GestureDetector(context, GestureListener())
        initCameraTiltButton()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            showThenHide()
        } else {
            fadeOutAnim.cancel()
            hideJoystick()
        }
    }

    private fun initCameraTiltButton() {
        if (isEnabled) {
            showThenHide()
        }
        setOnTouchListener(object : OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent?): Boolean {
                if (isEnabled && event != null) {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // A touch is accepted only where a slider centred on it would fit
                            // inside this view. For example, with a view height of 400 and a
                            // slider height of 100, the accepted band is y 50..350.
                            val sliderStart: Int = 0 + slider.getHeight() / 2
                            val sliderEnd: Int = getHeight() - slider.getHeight() / 2
                            val touchY: Int = event.y.toInt()
                            if (sliderStart <= touchY && sliderEnd >= touchY) {
                                fadeOutAnim.cancel()
                                moveTo(event.y.toInt())
                                // This must run after cancel(), because cancelling a running fade
                                // hides the images through onAnimationEnd.
                                showJoystick()
                            }
                        }

                        MotionEvent.ACTION_MOVE -> {
                            if (slider.visibility == View.VISIBLE) {
                                // The button centre is clamped so the button stays on the slider.
                                // For example, with a slider from 50 to 150 and a button height of
                                // 20, y is limited to 60..140.
                                val y: Int = MathUtils.getLimitedValue(
                                    event.y.toInt(),
                                    slider.top + button.height / 2,
                                    slider.bottom - button.height / 2
                                )
                                moveButtonTo(y)
                                upOrDown(y)
                            }
                        }

                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            fadeOutAnim.start()
                            listener?.stop()
                            moveButtonTo(slider.top + slider.height / 2)
                        }
                    }
                    // Every event reaches the detector, so a double tap is seen across down and up
                    // events.
                    detector.onTouchEvent(event)
                    return true
                }
                // Touches are consumed even when the view is disabled.
                return true
            }
        })
    }

    private fun moveTo(y: Int) {
        moveSliderTo(y)
        moveButtonTo(y)
    }

    private fun moveSliderTo(y: Int) {
        val paramsSlider = slider.layoutParams as LayoutParams
        // The top margin is half a slider above y, so the slider's centre sits at y.
        paramsSlider.topMargin = y - slider.height / 2
        slider.layoutParams = paramsSlider
        slider.invalidate()
    }

    private fun moveButtonTo(y: Int) {
        val paramsButton = button.layoutParams as LayoutParams
        paramsButton.topMargin = y - button.height / 2
        button.layoutParams = paramsButton
        button.invalidate()
    }

    private fun showJoystick() {
        // The alpha is restored because a finished or cancelled fade leaves it below 1.
        alpha = 1f
        button.visibility = View.VISIBLE
        slider.visibility = View.VISIBLE
    }

    private fun hideJoystick() {
        button.visibility = View.INVISIBLE
        slider.visibility = View.INVISIBLE
    }

    private fun showThenHide() {
        // This is posted so that it runs after layout, when slider.height is known. Both images
        // are then centred one slider height below the top.
        post {
            moveTo(slider.height)
            fadeOutAnim.start()
        }
    }

    private fun resetCameraTilt() {
        listener?.reset()
    }

    private fun upOrDown(y: Int) {
        // The zone within half a button of the slider centre sends stop. For example, with a
        // slider top of 50, a slider height of 100 and a button height of 20, y above 110 sends
        // down, y below 90 sends up, and anything in between sends stop.
        if (y > slider.top + slider.height / 2 + button.height / 2) {
            listener?.down()
        } else if (y < slider.top + slider.height / 2 - button.height / 2) {
            listener?.up()
        } else {
            listener?.stop()
        }
    }

    companion object {

        private const val FADE_ANIM_DURATION = 4000L
    }
}
