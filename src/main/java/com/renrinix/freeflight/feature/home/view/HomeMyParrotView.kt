/*
 * Profile bar for the home screen. Its child views are bound once inflation finishes, and setters
 * fill in the user name, flight count, avatar and unread notification count. setUserVisible
 * switches between the signed-in elements and the register prompt.
 */
package com.renrinix.freeflight.feature.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawable

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R

/**
 * Home MyParrot View
 */
class HomeMyParrotView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.home_profile_bar_flight_count)
    lateinit var flightCountView: TextView

    @BindView(R.id.home_profile_bar_profile_image)
    lateinit var imageView: ImageView

    @BindView(R.id.home_profile_bar_user_name)
    lateinit var nameView: TextView

    @BindView(R.id.home_profile_bar_register)
    lateinit var registerView: TextView

    @BindView(R.id.home_profile_bar_notification_count)
    lateinit var unreadNotificationCountView: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children exist only after inflation, so binding happens here. Calling any setter before
        // this point throws on the unbound lateinit views.
        ButterKnife.bind(this)
    }

    fun setUser(name: String) {
        nameView.text = name
    }

    fun setUnreadNotificationCount(count: Int) {
        unreadNotificationCountView.text = count.toString()
    }

    fun setFlightCount(count: Int) {
        // The plural form is chosen by the locale's quantity rules for count. For example, count 1
        // gives "1 " followed by the singular form of myparrot_flight_count.
        flightCountView.text = "$count " + resources.getQuantityString(
            R.plurals.myparrot_flight_count,
            count
        )
    }

    fun setImageDrawable(avatar: RoundedBitmapDrawable) {
        imageView.setImageDrawable(avatar)
    }

    fun setUserVisible(visible: Boolean = true) {
        // The register prompt is always the inverse of the name, flight count and image. The
        // notification count view is left unchanged either way.
        nameView.visibility = if (visible) View.VISIBLE else View.GONE
        flightCountView.visibility = if (visible) View.VISIBLE else View.GONE
        imageView.visibility = if (visible) View.VISIBLE else View.GONE
        registerView.visibility = if (visible) View.GONE else View.VISIBLE
    }
}
