/*
 * A ConstraintLayout that renders one Alert and reports taps on it. setAlert picks a background
 * color from the alert's level, with a separate palette when isFpvModeEnabled is true. It then
 * fills the icon, title, message and optional action button from the alert type's resource IDs.
 * ButterKnife binds the views in onFinishInflate, so setAlert works only after inflation. Taps on
 * the whole view and on the action button go to the registered AlertViewListener.
 */
package com.renrinix.freeflight.piloting.alert

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Optional
import com.renrinix.freeflight.R

class AlertView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read only inside setAlert, so changing it recolors nothing until setAlert runs again.
     */
    var isFpvModeEnabled: Boolean = false

    @BindView(R.id.alert_icon)
    lateinit var iconView: ImageView

    @BindView(R.id.alert_title)
    lateinit var titleView: TextView

    @BindView(R.id.alert_message)
    lateinit var messageView: TextView

    /**
     * Nullable because some layouts lack this button; every use goes through a safe call.
     */
    @BindView(R.id.alert_action_button)
    @JvmField
    var actionButton: Button? = null

    private var listener: AlertViewListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The lateinit views are set only here, after the children exist; setAlert before this
        // throws.
        ButterKnife.bind(this)
        setOnClickListener {
            listener?.onAlertClicked()
        }
    }

    fun setAlert(alert: Alert) {
        // Any other level keeps whatever background was set before.
        when (alert.type.level) {
            AlertLevel.CRITICAL -> setBackgroundColor(ContextCompat.getColor(context, if (isFpvModeEnabled) R.color.fpv_alert_critical else R.color.alert_critical))
            AlertLevel.WARNING -> setBackgroundColor(ContextCompat.getColor(context, if (isFpvModeEnabled) R.color.fpv_alert_warning else R.color.alert_warning))
            AlertLevel.INFO -> setBackgroundColor(ContextCompat.getColor(context, if (isFpvModeEnabled) R.color.fpv_alert_info else R.color.alert_info))
            AlertLevel.VERBOSE -> setBackgroundColor(ContextCompat.getColor(context, if (isFpvModeEnabled) R.color.fpv_alert_verbose else R.color.alert_verbose))
            else -> {
            }
        }

        // An ID of zero or below means no icon; clearing it stops a previous alert's icon from
        // lingering.
        if (alert.type.drawableRes > 0) {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, alert.type.drawableRes))
        } else {
            iconView.setImageDrawable(null)
        }

        titleView.text = context.getString(alert.type.titleRes)
        titleView.visibility = if (titleView.text.isNullOrEmpty()) GONE else VISIBLE

        // With a messageArg, messageRes acts as a format string taking that one argument.
        messageView.text = when (alert.messageArg) {
            null -> context.getString(alert.type.messageRes)
            else -> context.getString(alert.type.messageRes, alert.messageArg)
        }

        actionButton?.text = context.getString(alert.type.actionRes)
        // The button shows only when the action string is non-empty.
        actionButton?.isVisible = !actionButton?.text.isNullOrEmpty()
    }

    fun setListener(alertViewListener: AlertViewListener?) {
        listener = alertViewListener
    }

    // The action button is optional in some layouts
    @OnClick(R.id.alert_action_button)
    @Optional
    internal fun doAction() {
        listener?.onAlertActionClicked()
    }

    fun hide() {
        visibility = GONE
    }

    fun display() {
        visibility = VISIBLE
    }

    interface AlertViewListener {
        fun onAlertClicked()
        fun onAlertActionClicked()
    }
}
