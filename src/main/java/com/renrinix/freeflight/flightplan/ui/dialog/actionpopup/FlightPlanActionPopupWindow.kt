/*
 * Base class for the flight plan map action popups. It inflates the given layout as content and
 * sizes the popup to the measured content width and one round-button height. Each showAtLocation
 * call treats x and y as a touch point and recomputes the position: centred horizontally on that
 * point, kept inside the parent's width, and placed one button height above or below it.
 * Subclasses call initButtonLayout from their init blocks to set each button's text, colour and
 * left icon, with the icon scaled to fit half the button height.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.fullScreenImmersive

abstract class FlightPlanActionPopupWindow(context: Context, layout: Int) : PopupWindow() {

    private var mPopupPositionX: Int = 0
    private var mPopupPositionY: Int = 0

    private val mButtonHeight: Int
    private val mLeftIconSize: Int

    protected val mRootView: ViewGroup

    init {

        mButtonHeight = context.resources.getDimension(R.dimen.flightplan_round_button_size).toInt()
        // Icons fit within half the button height, e.g. a 96 px button gives a 48 px icon box.
        mLeftIconSize = mButtonHeight / 2

        mRootView = LayoutInflater.from(context).inflate(layout, null) as ViewGroup
        contentView = mRootView
        contentView.fullScreenImmersive()

        setBackgroundDrawable(BitmapDrawable(context.getResources(), null as Bitmap?))
    }

    /**
     * x and y are the touch point, not the final position; gravity is passed through unchanged.
     */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        calculatePopupPosition(parent, x, y)
        super.showAtLocation(parent, gravity, mPopupPositionX, mPopupPositionY)
    }

    private fun calculatePopupPosition(parentView: View, touchEventX: Int, touchEventY: Int) {
        // UNSPECIFIED specs let the content report its natural width, which becomes the popup
        // width.
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        val popupWidth = mRootView.getMeasuredWidth()

        setWidth(popupWidth)
        setHeight(mButtonHeight)
        setFocusable(true)

        val parentWidth = parentView.width
        val halfPopupWidth = popupWidth / 2

        val testPopupSpaceWidth = touchEventX + halfPopupWidth
        // Right edge case. With parent 1000, popup 200 and touch x 950: the check gives 1050, max
        // becomes 950-1-50=899, and x becomes 799, so the popup ends at 999.
        if (testPopupSpaceWidth >= parentWidth)
        {
            val maxPopupSpacePositionX = touchEventX - 1 + (parentWidth - testPopupSpaceWidth)
            mPopupPositionX = maxPopupSpacePositionX - halfPopupWidth
        }
        else
        {
            mPopupPositionX = touchEventX - halfPopupWidth
            // Left overflow case. With touch x 40 and half width 100, x is -60; the overflow
            // becomes -61, and x becomes 40+61-100=1.
            if(mPopupPositionX < 0)
            {
                var overFlowWidth = mPopupPositionX
                --overFlowWidth
                mPopupPositionX = touchEventX - overFlowWidth
                mPopupPositionX -= halfPopupWidth
            }
        }

        // Near the top edge the popup goes one button height below the touch, e.g. y 30 with a 96
        // px button gives 126; otherwise it goes one button height above.
        if(touchEventY < mButtonHeight)
        {
            mPopupPositionY = touchEventY + mButtonHeight
        }
        else
        {
            mPopupPositionY = touchEventY - mButtonHeight
        }
    }

    protected fun initButtonLayout(context: Context, view: ViewGroup, buttonId: Int, textId: Int, leftIconId: Int) : Button {
        return initButtonLayout(context, view, buttonId, textId, leftIconId, R.color.white)
    }

    protected fun initButtonLayout(context: Context, view: ViewGroup, buttonId: Int, textId: Int, leftIconId: Int, textColor: Int) : Button{
        // Throws if the id is absent from the layout or is not a Button.
        val button = view.findViewById<View>(buttonId) as Button
        initButtonLayout(context, button, textId, leftIconId, textColor)
        return button
    }

    /**
     * Generates a JVM overload without textColor, which then defaults to white.
     */
    @JvmOverloads
    protected fun initButtonLayout(context: Context, button: Button, textId: Int, leftIconId: Int, textColor: Int = R.color.white) {

        val drawableDown = ResourcesCompat.getDrawable(context.resources, leftIconId, null)
        // If no drawable is returned, the icon is skipped but the text and colour are still
        // applied.
        if(drawableDown != null)
        {
            val width : Int
            val height : Int
            val maxIconSize = mLeftIconSize

            val drawableDownWidth = drawableDown.intrinsicWidth
            val drawableDownHeight = drawableDown.intrinsicHeight
            // The longer side gets the maximum size and the other keeps the aspect ratio, e.g. a
            // 64x32 icon with a 48 px maximum becomes 48x24; a square icon becomes 48x48.
            if(drawableDownWidth > drawableDownHeight)
            {
                width = maxIconSize
                height = (maxIconSize.toFloat() * drawableDownHeight / drawableDownWidth).toInt()
            }
            else
            {
                height = maxIconSize
                width = (maxIconSize.toFloat() * drawableDownWidth / drawableDownHeight).toInt()
            }
            drawableDown.setBounds(0, 0, width, height)
            button.setCompoundDrawables(drawableDown, null, null, null)
        }
        button.setTextColor(ContextCompat.getColor(context, textColor))
        button.setText(textId)
        button.invalidate()

    }
}
