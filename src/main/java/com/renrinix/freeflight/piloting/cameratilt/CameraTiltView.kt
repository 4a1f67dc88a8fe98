/*
 * Vertical slider widget that turns drags into gimbal pitch velocity and shows the reported pitch
 * with an indicator. Forwarded touches move the button along the ruler, clamped to its ends. Once
 * the drag exceeds half the button height, the offset from the ruler center is scaled and passed
 * to listener.updatePitch, and release calls stop and recenters the button. fullDisplay and
 * halfDisplay flip one flag, then animate new constraints on the ConstraintLayout parent, hide or
 * show the button and resize the ruler. Enabling and disabling switch between on-screen and
 * off-screen constraints along with visibility.
 */
package com.renrinix.freeflight.piloting.cameratilt

import android.content.Context
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.view.animation.AnticipateOvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.drone.groundsdk.value.DoubleRange
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.CameraTiltSupport
import kotlin.math.abs

class CameraTiltView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), CameraTiltSupport {

    @BindDimen(R.dimen.camera_tilt_view_height)
    @JvmField
    var maxVewHeight: Int = 0
    @BindDimen(R.dimen.camera_tilt_ruler_width_half_display)
    @JvmField
    var rulerWidthHalfDisplay: Int = 0
    @BindDimen(R.dimen.camera_tilt_ruler_width_full_display)
    @JvmField
    var rulerWidthFullDisplay: Int = 0


    @BindView(R.id.camera_tilt_button)
    lateinit var button: ImageView
    @BindView(R.id.camera_tilt_indicator)
    lateinit var indicator: ViewGroup
    @BindView(R.id.camera_tilt_ruler)
    lateinit var ruler: ViewGroup

    /**
     * Y of the touch-down; -1 marks no active drag, and moves are ignored while it is not
     * positive.
     */
    private var startPosY = -1
    private var fullDisplayed = true
    private val transitionAnimation by lazy(LazyThreadSafetyMode.NONE) {
        AutoTransition().apply {
            duration = CameraTiltView.SLIDE_ANIM_DURATION
            interpolator = AnticipateOvershootInterpolator(1f)
        }
    }

    var listener: CameraTiltViewEvent? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_camera_tilt, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
        initView()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateVisibility(enabled)
    }

    override fun setPitch(pitch: Double, bounds: DoubleRange) {
        // The upper bound maps to the top of the ruler, the lower bound to its bottom.
        if (bounds.upper > bounds.lower && ruler.height > 0) {
            // Worked example: bounds -90..30 with ruler top 20 and height 240 give pitch 0 a ratio
            // of 30/120 = 0.25, so the indicator centers at 20 + 60 = 80. The guard skips empty or
            // inverted ranges and a ruler that has not been laid out yet.
            moveIndicatorTo((ruler.top + ((bounds.upper - pitch) / (bounds.upper - bounds.lower)) * ruler.height).toInt())
        }
    }

    // sets the camera tilt view in full display mode
    fun fullDisplay() {
        if (!fullDisplayed) {
            fullDisplayed = true
            updateView()
        }
    }

    // sets the camera tilt view in half display mode
    fun halfDisplay() {
        if (fullDisplayed) {
            fullDisplayed = false
            updateView()
        }
    }

    fun handleTouchEvent(motionEvent: MotionEvent) {
        // Touches are dropped while disabled or half displayed, which is why the controller
        // expands the view before forwarding.
        if (isEnabled && fullDisplayed) {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> startPosY = motionEvent.y.toInt()
                MotionEvent.ACTION_MOVE -> {
                    if (ruler.visibility == View.VISIBLE && startPosY > 0) {
                        val translationY = motionEvent.y.toInt() - startPosY
                        // The drag offset is applied to the ruler center, not to where the finger
                        // went down, so the button always starts from the middle.
                        var newPosY = translationY + rulerCenter
                        val lowerLimit = ruler.top
                        val upperLimit = ruler.bottom
                        if (newPosY > upperLimit) {
                            newPosY = upperLimit
                        } else if (newPosY < lowerLimit) {
                            newPosY = lowerLimit
                        }
                        moveButtonTo(newPosY)
                        // Update the pitch only if the move is greater than half the visual button height
                        if (abs(translationY) > button.height / 2) {
                            upOrDown(newPosY)
                        } else {
                            // Inside the dead zone every move sends stop, so sliding back near the
                            // center halts the gimbal.
                            listener?.stop()
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    listener?.stop()
                    startPosY = -1
                    moveButtonTo(rulerCenter)
                }
            }
        }
    }

    private fun initView() {
        updateVisibility(isEnabled)
    }

    private fun updateVisibility(enabled: Boolean) {
        if (enabled) showView() else hideView()
    }

    private fun moveButtonTo(newPosY: Int) {
        val params = button.layoutParams as FrameLayout.LayoutParams
        // The margin is offset by half the button height so that the button's center, not its top,
        // lands on newPosY.
        params.topMargin = newPosY - button.height / 2
        button.layoutParams = params
    }

    private fun moveIndicatorTo(newPosY: Int) {
        val params = indicator.layoutParams as FrameLayout.LayoutParams
        params.topMargin = newPosY - indicator.height / 2
        indicator.layoutParams = params
    }

    private fun showView() {
        updateConstraints()
        visibility = View.VISIBLE
    }

    private fun hideView() {
        applyConstraintsHidden()
        visibility = View.GONE
    }

    private fun updateView() {

        // 1- update button visibility
        updateButtonVisibility()

        // 2- display update animation
        val layout = parent as ConstraintLayout
        // Must come before the constraint and width changes so the transition records the starting
        // layout and animates to the new one.
        TransitionManager.beginDelayedTransition(layout, transitionAnimation)

        // 3- update view constraints
        updateConstraints()

        // 4- update ruler width
        updateRulerWidth()
    }

    private fun updateButtonVisibility() {
        button.visibility = if (fullDisplayed) View.VISIBLE else View.INVISIBLE
    }

    private fun updateRulerWidth() {
        val params = ruler.layoutParams as FrameLayout.LayoutParams
        params.width = if (fullDisplayed) rulerWidthFullDisplay else rulerWidthHalfDisplay
        ruler.layoutParams = params
    }

    private fun updateConstraints() {
        if (fullDisplayed) {
            applyConstraintsFullDisplay()
        } else {
            applyConstraintsHalfDisplay()
        }
    }

    private fun applyConstraintsFullDisplay() {
        val layout = parent as? ConstraintLayout
        if (layout != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            constraintSet.clear(id, ConstraintSet.START)
            // Full display: only the end is pinned to the parent's end, so the view sits just
            // inside the right edge.
            constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.applyTo(layout)
        }
    }

    private fun applyConstraintsHalfDisplay() {
        val layout = parent as? ConstraintLayout
        if (layout != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            // Half display: pinning both sides to the parent's end centers the view on that edge,
            // leaving half of it on screen.
            constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.applyTo(layout)
        }
    }

    private fun applyConstraintsHidden() {
        val layout = parent as? ConstraintLayout
        if (layout != null) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(layout)
            // Hidden: pinning the start to the parent's end with no end constraint places the
            // whole view beyond the right edge.
            constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.clear(id, ConstraintSet.END)
            constraintSet.applyTo(layout)
        }
    }

    private val rulerCenter: Int
        get() = ruler.top + ruler.height / 2

    private fun upOrDown(newPosY: Int) {
        // Maps the clamped position to a velocity of about -1..1, positive above the center. With
        // ruler top 100 and height 200 the center is 200, and newPosY 150 gives -(-50)/100 = 0.5.
        this.listener?.updatePitch(-(newPosY - rulerCenter) / (ruler.height / 2.0))
    }

    companion object {
        private const val SLIDE_ANIM_DURATION = 500L
    }
}
