/*
 * Shows a bundled HTML disclaimer inside a scroll view and lets the user go on to SE activation
 * only once it has been scrolled to the bottom. Scroll changes, and a check one second after the
 * page loads, both call checkIfDisclaimerRead. That check sets disclaimerRead and turns the accept
 * button green. Tapping accept before that shows a helper text instead.
 */
package com.renrinix.freeflight.feature.seactivation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

import java.util.Locale

class SeProductDisclaimerActivity : AbsActivity() {

    @BindView(R.id.helper_view)
    lateinit var helperView: TextView

    @BindView(R.id.accept_button)
    lateinit var acceptButton: Button

    @BindView(R.id.disclaimer_scroll_view)
    lateinit var scrollView: ScrollView

    @BindView(R.id.disclaimer_web_view)
    lateinit var webView: WebView

    /**
     * Once true, it never goes back to false, even if the user scrolls up again.
     */
    private var disclaimerRead = false

    override fun getLayoutResId(): Int? {
        return R.layout.activity_se_product_disclaimer
    }

    override fun initData() {

        scrollView
            .viewTreeObserver
            .addOnScrollChangedListener {
                checkIfDisclaimerRead()
            }

        webView.loadUrl(getDisclaimerUri())
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.webViewClient = object : WebViewClient(){

            override fun onPageFinished(view: WebView?, url: String?) {
                // The delayed check lets a page that fits without scrolling count as read, since
                // no scroll event would ever fire for it.
                webView.postDelayed({
                    checkIfDisclaimerRead()
                }, 1000)
            }
        }
    }

    internal fun checkIfDisclaimerRead() {
        if (this::scrollView.isInitialized) {
            scrollView.run {
                // Being unable to scroll any further down means the bottom of the page is visible.
                if (!canScrollVertically(SCROLL_DIRECTION_DOWN)) {
                    disclaimerRead = true
                    acceptButton.setTextColor(getColor(R.color.green_turquoise))
                }
            }
        }
    }

    @OnClick(R.id.accept_button)
    fun onAcceptClicked() {
        if (disclaimerRead) {
            startActivity(SeActivationActivity.newIntent(this))
        } else {
            helperView.visibility = View.VISIBLE
        }
    }

    @OnClick(R.id.cancel_button)
    fun onCancelClicked() {
        finish()
    }

    private fun getDisclaimerUri(): String {
        // Only French has its own page; any other language falls back to English, so a German
        // device loads the product_disclaimer-en.html page under se_disclaimer.
        val language = if (Locale.getDefault().language == Locale.FRANCE.language) Locale.FRANCE.language else Locale.ENGLISH.language
        return "file:///android_asset/" + DISCLAIMER_BASE_URI + language + ".html"
    }


    companion object {

        private const val DISCLAIMER_BASE_URI = "se_disclaimer/product_disclaimer-"

        /** Positive direction for [View.canScrollVertically], i.e. scrolling down. */
        private const val SCROLL_DIRECTION_DOWN = 1

        fun newIntent(context: Context) = Intent(context, SeProductDisclaimerActivity::class.java)
    }

}
