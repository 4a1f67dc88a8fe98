/*
 * A menu widget that shows a single icon, built on AbsPilotingMenuWidget and marked as
 * MinimalModeSupport. The icon view is bound by ButterKnife in onFinishInflate, so setIcon can
 * only be called once inflation has finished.
 */
package com.renrinix.freeflight.piloting.menu

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.annotation.DrawableRes

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.fpv.piloting.MinimalModeSupport

class PilotingMenuWidgetImageView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0)
    : AbsPilotingMenuWidget(context, attrs, defStyleAttr), MinimalModeSupport {

    /*
     * Members
     */
    @BindView(R.id.piloting_menu_image_icon)
    lateinit var mIconView: ImageView

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }

    fun setIcon(@DrawableRes resId: Int) {
        mIconView.setImageResource(resId)
    }
}
