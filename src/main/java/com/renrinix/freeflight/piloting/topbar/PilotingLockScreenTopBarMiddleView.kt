/*
 * Holds the lock-screen top bar's middle text view, bound by ButterKnife when its layout finishes
 * inflating, and lets callers replace the text it shows.
 */
package com.renrinix.freeflight.piloting.topbar

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R

class PilotingLockScreenTopBarMiddleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.piloting_menu_recording_duration)
    lateinit var durationView: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }

    /**
     * Call only after onFinishInflate, since durationView is lateinit and reading it before
     * binding throws.
     */
    fun setText(text: String) {
        durationView.text = text
    }

}
