/*
 * Makes an entire string one tappable link on a TextView, drawn in a chosen color, and opens the
 * link in a Custom Tab. addLink builds the span and enables tap handling, and the span's click
 * calls openLink.
 */
package com.renrinix.freeflight.commons.text

import android.content.Context
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.renrinix.freeflight.R

class LinkDecorator(val context: Context) {

    /**
     * textColor defaults to the white color resource, resolved from context on each call.
     */
    fun addLink(textView: TextView, text: String, uri: Uri, @ColorInt textColor: Int = ContextCompat.getColor(context, R.color.white)) {
        val spannableString = SpannableStringBuilder(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openLink(uri)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // This is set after super so it replaces the default link color, while the
                // underline from super stays.
                ds.color = textColor
            }
        }
        // The span covers indexes 0 to length, the whole text; the inclusive start only matters if
        // text is later inserted at the front.
        spannableString.setSpan(clickableSpan, 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpan, so
        // onClick would never run.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun openLink(uri: Uri) {
        // The tab slides in from the right; on exit, the platform's left and right slides run in
        // the reverse direction.
        val customTabsIntent = CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(context, R.color.medium_gray))
                .setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
                .setExitAnimations(context, android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right)
                .build()

        customTabsIntent.launchUrl(context, uri)
    }
}
