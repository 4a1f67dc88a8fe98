/*
 * Provides a slide-to-confirm control: a thumb image is dragged along a text bar, and
 * onActivationListener is called when the thumb is released at the far end. The constructor
 * inflates the inner layout and copies the styled attributes into the public fields.
 * onFinishInflate then binds the views and applies those fields to them, so the attributes only
 * take effect at that point. A single touch listener moves the thumb by setting its left margin:
 * it snaps to the start, follows the finger, snaps to the end, or animates back when released
 * short of the end.
 */
package com.renrinix.freeflight.piloting.followme.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

class SlideToActivateButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){

    // Renamed getter so it does not clash with View.getBackground()
    @BindView(R.id.stopfollow_textview)
    @get:JvmName("getBackground_2")
    lateinit var background: TextView

    @BindView(R.id.stopfollow_imageview)
    lateinit var button: ImageView

    /**
     * Runs on ACTION_UP past the end threshold. The default does nothing, so callers assign their
     * own handler after construction.
     */
    var onActivationListener: () -> Unit = {}
    var backDrawable: Drawable? = null
    var buttonDrawable: Drawable? = null
    var backgroundText: String? = null
    var backgroundTextColor : Int? = null
    var backgroundTextSize: Float? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.view_slidetoactivatebutton,
            this,
            true
        )
        val attributeSet = context.obtainStyledAttributes(
            attrs,
            R.styleable.SlideToActivateButton,
            defStyleAttr,
            0
        )
        backDrawable = attributeSet.getDrawable(R.styleable.SlideToActivateButton_backgroundDrawable)
        buttonDrawable = attributeSet.getDrawable(R.styleable.SlideToActivateButton_buttonDrawable)
        backgroundText = attributeSet.getString(R.styleable.SlideToActivateButton_backgroundText)
        // Falls back to white when the attribute is absent, so this field is always non-null once
        // the constructor finishes.
        backgroundTextColor = attributeSet.getColor(R.styleable.SlideToActivateButton_backgroundTextColor, Color.WHITE)
        // Text size is read only when the attribute is present; otherwise the size from the
        // inflated layout stays. getDimension returns pixels, which is why setupStyleAttributes
        // applies it with COMPLEX_UNIT_PX.
        if (attributeSet.hasValue(R.styleable.SlideToActivateButton_backgroundTextSize)) {
            backgroundTextSize = attributeSet.getDimension(R.styleable.SlideToActivateButton_backgroundTextSize, 11.5f)
        }
        // All values have already been copied into fields, so the typed array can be recycled
        // here.
        attributeSet.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding must come before setupStyleAttributes and setupView, which use the lateinit
        // views and would throw if they were unbound.
        ButterKnife.bind(this)
        setupStyleAttributes()
        setupView()
    }

    /**
     * Puts the thumb back at the start. It reads the thumb's layout params, so the views must
     * already be bound by onFinishInflate.
     */
    fun init(){
        displayButtonToOrigin()
    }

    private fun setupStyleAttributes(){
        background.background = backDrawable
        background.text = backgroundText
        backgroundTextColor?.let { background.setTextColor(it) }
        backgroundTextSize?.let { background.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        button.setImageDrawable(buttonDrawable)
        invalidate()
    }

    private fun setupView(){
        // Example with an 80 px thumb on a 400 px bar: x below 40 snaps to the start, x above 360
        // snaps to the end, and anything in between centres the thumb under the finger (x = 200
        // gives margin 160). Returning true consumes every event, which keeps MOVE and UP events
        // coming to this listener.
        setOnTouchListener { _, event ->
            if(event.x < button.width / 2){
                displayButtonToOrigin()
            } else {
                // The listener runs only when the finger is lifted past this point, so one drag
                // calls it at most once.
                if(event.x > background.width - button.width / 2){
                    displayButtonToEnd()
                    if (event.action == MotionEvent.ACTION_UP) onActivationListener()
                } else {
                    if (event.action == MotionEvent.ACTION_UP){
                        // Released short of the end, the thumb slides back from the spot where the
                        // finger let go.
                        animateToOrigin(event.x.toInt())
                    } else {
                        displayButtonToPosition(event.x.toInt())
                    }
                }
            }
            true
        }
    }

    private fun animateToOrigin(x : Int){
        // Starting margin, the same value displayButtonToPosition would set for this x.
        val origin = x - button.width/2
        val o = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val params = button.layoutParams as LayoutParams
                // The margin shrinks linearly to 0: for example, origin 160 at interpolatedTime
                // 0.5 gives 80.
                params.leftMargin = (origin - origin * interpolatedTime).toInt()
                button.layoutParams = params
            }

        }
        o.duration = 500
        button.startAnimation(o)
    }

    private fun displayButtonToOrigin(){
        val params = button.layoutParams as LayoutParams
        params.leftMargin = 0
        button.layoutParams = params
        button.invalidate()
    }

    private fun displayButtonToEnd(){
        val params = button.layoutParams as LayoutParams
        // Right-aligns the thumb with the bar, which is the largest margin the slide ever sets.
        params.leftMargin = background.width - button.width
        button.layoutParams = params
        button.invalidate()
    }

    private fun displayButtonToPosition(x : Int){
        val params = button.layoutParams as LayoutParams
        params.leftMargin = x - button.width/2
        button.layoutParams = params
        button.invalidate()
    }


}
