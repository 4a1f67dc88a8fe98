/*
 * A menu widget that shows a title, an optional icon and a content text, built on
 * AbsPilotingMenuWidget. In onFinishInflate, ButterKnife binds the three child views and the
 * title's start margin is saved as the baseline that later margin changes work from, so the
 * lateinit views can't be used before inflation finishes. The base class's background-position
 * hooks adjust that margin: the left position doubles it while the icon isn't visible, and the
 * center and right positions restore it. Separate methods cap the content width or give the title
 * and content one shared minimum width.
 */
package com.renrinix.freeflight.piloting.menu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

class PilotingMenuWidgetChoiceView @JvmOverloads constructor(context: Context,
                                                             attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0)
    : AbsPilotingMenuWidget(context, attrs, defStyleAttr) {

    /*
     * Members
     */
    @BindView(R.id.piloting_menu_choice_content)
    lateinit var mContentView: TextView

    @BindView(R.id.piloting_menu_choice_icon)
    lateinit var mIconView: ImageView

    @BindView(R.id.piloting_menu_choice_title)
    lateinit var mTitleView: TextView

    /**
     * Start margin of the title as inflated; it stays zero until onFinishInflate reads it, and
     * both margin helpers compute from it.
     */
    private var defaultMarginStart: Int = 0

    var titleName: String? = null
        set(value) {
            field = value
            // Setting titleName before onFinishInflate fails, because mTitleView is a lateinit
            // that is not yet bound.
            mTitleView.text = value
        }

    override fun onFinishInflate() {
        super.onFinishInflate()

        ButterKnife.bind(this)

        // save default margin start of the title
        val params = mTitleView.layoutParams as ViewGroup.MarginLayoutParams
        defaultMarginStart = params.marginStart
    }

    fun hideIcon() {
        mIconView.visibility = View.GONE
    }

    fun showIcon() {
        mIconView.visibility = View.VISIBLE
    }

    fun setIcon(@DrawableRes resId: Int) {
        mIconView.setImageResource(resId)
    }

    fun setContent(@StringRes resId: Int) {
        mContentView.setText(resId)
    }

    fun setContent(text: String) {
        mContentView.text = text
    }

    /**
     * Doubles the title's start margin only while the icon is invisible or gone; for example, a 16
     * px default becomes 32 px.
     */
    private fun increaseMarginStart() {
        // only increase margin if icon is not visible
        if (mIconView.visibility != View.VISIBLE) {
            val params = mTitleView.layoutParams as ViewGroup.MarginLayoutParams
            // The new margin comes from defaultMarginStart, not the current margin, so repeated
            // left-position calls don't keep growing it.
            params.marginStart = defaultMarginStart * 2
            // Assigning layoutParams again makes the view lay out with the new margin.
            mTitleView.layoutParams = params
        }
    }

    private fun resetMarginStart() {
        val params = mTitleView.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = defaultMarginStart
        mTitleView.layoutParams = params
    }

    /**
     * This is the only position that widens the margin; showIcon does not undo it, and only the
     * center or right position restores the default.
     */
    override fun setLeftBackground() {
        super.setLeftBackground()
        increaseMarginStart()
    }

    override fun setCenterBackground() {
        super.setCenterBackground()
        resetMarginStart()
    }

    override fun setRightBackground() {
        super.setRightBackground()
        resetMarginStart()
    }

    /**
     * Set a maximum size for the content view.
     *
     *
     * This method also resets minimum width of any of the widget views.
     *
     * @param dimenId the maximum width dimen identifier
     */
    fun setMaxContentSize(@DimenRes dimenId: Int) {
        // getDimension returns float pixels, and toInt truncates them, so 120.7 becomes 120.
        val maxSize = resources.getDimension(dimenId).toInt()

        mContentView.maxWidth = maxSize
        // Clearing both minimum widths keeps an earlier setMinContentSize from forcing the views
        // wider than the new cap.
        mTitleView.minWidth = 0
        mContentView.minWidth = 0
    }

    /**
     * Removes the maximum width previously set by [setMaxContentSize].
     */
    fun removeMaxContentSize() {
        // The minimum widths that setMaxContentSize cleared are not restored here.
        mContentView.maxWidth = Integer.MAX_VALUE
    }

    /**
     * Set a minimum size for the widget views.
     *
     * @param dimenId the minimum width dimen identifier, or -1 for removing minimum width
     */
    fun setMinContentSize(@DimenRes dimenId: Int) {
        // Both widths become wrap_content so that the minimum widths set below decide the size.
        mTitleView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mContentView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT

        // -1 clears both minimum widths; any other value is read as a dimen resource and applied
        // to both views, so title and content get the same minimum.
        if (dimenId == -1) {
            mTitleView.minWidth = 0
            mContentView.minWidth = 0
        } else {
            val minSize = resources.getDimension(dimenId).toInt()
            mTitleView.minWidth = minSize
            mContentView.minWidth = minSize
        }
    }
}
