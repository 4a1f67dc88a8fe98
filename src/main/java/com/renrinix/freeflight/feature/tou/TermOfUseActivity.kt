/*
 * Shows the terms of use from a language-specific HTML asset in a web view and records their
 * acceptance in FF6Prefs. initData reads the saved acceptance, adds a scroll listener that marks
 * the terms read at the bottom of the scroll view, and loads the page chosen by getUri. The OK
 * handler then branches on the saved flag and the read flag: it closes with RESULT_OK, stores
 * acceptance and continues through SplashCoordinator, or shows a warning. Cancel closes with
 * RESULT_CANCELED, and every touch is also passed to a DebugHook whose callback enables the debug
 * menu and opens the log control screen.
 */
package com.renrinix.freeflight.feature.tou

import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.BuildConfig
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.coordinator.SplashCoordinator
import com.renrinix.freeflight.debug.DebugHook
import com.renrinix.freeflight.debug.LogCtlActivity
import com.renrinix.freeflight.debug.LogManager
import com.renrinix.freeflight.prefs.FF6Prefs

import java.io.IOException
import java.io.InputStream
import java.util.Locale

class TermOfUseActivity : AbsActivity() {
    @BindView(R.id.tou_webview)
    lateinit var webView: WebView

    @BindView(R.id.tou_scrollview)
    lateinit var scrollView: ScrollView

    @BindView(R.id.ok_textview)
    lateinit var okTextView: TextView

    @BindView(R.id.cancel_textview)
    lateinit var cancelTextView: TextView

    /**
     * When the hook's callback runs, it turns on the debug menu flag and opens LogCtlActivity
     * directly.
     */
    private val debugHook = DebugHook("1234") {
        LogManager().debugMenu = true
        onDebugClick()
    }

    @BindView(R.id.debug_textview)
    lateinit var debugTextView: TextView

    @BindView(R.id.warning_textview)
    lateinit var warningTextView: TextView

    private var touRead = false
    private lateinit var prefs: FF6Prefs

    override fun getLayoutResId(): Int? {
        return R.layout.activity_term_of_use
    }

    override fun initData() {
        prefs = FF6Prefs(this)
        // A user who accepted before counts as having read the terms, cannot cancel, and sees a
        // plain OK label.
        if (prefs.isTermOfUseAccepted) {
            touRead = true
            cancelTextView.visibility = View.INVISIBLE
            okTextView.setText(R.string.ok)
        }
        val vto: ViewTreeObserver = scrollView.getViewTreeObserver()
        // The terms count as read once the scroll view reaches its bottom.
        vto.addOnScrollChangedListener(object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                // canScrollVertically(1) is false only when no further downward scroll is
                // possible; the OK label then turns turquoise to show that acceptance is allowed.
                if (this@TermOfUseActivity::scrollView.isInitialized && !scrollView.canScrollVertically(1)) {
                    touRead = true
                    okTextView.setTextColor(
                        ContextCompat.getColor(
                            okTextView.getContext(),
                            R.color.green_turquoise
                        )
                    )
                }
            }
        })
        webView.loadUrl(getUri())
        // Colour 0 is fully transparent, so the layout behind the web view shows through the page.
        webView.setBackgroundColor(0)
    }

    override fun onStart() {
        super.onStart()
        // Re-evaluated on each start, so coming back from LogCtlActivity after the debug hook
        // fired shows the debug entry.
        debugTextView.setVisibility(if (LogManager().debugMenu) View.VISIBLE else View.GONE)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch reaches the hook before normal dispatch, whichever child view would consume
        // it.
        debugHook.processTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    @OnClick(R.id.ok_textview)
    fun onOkClick() {
        if (prefs.isTermOfUseAccepted) {
            setResult(RESULT_OK)
            finish()
        } else if (touRead) {
            prefs.setTermOfUseAccepted(true)
            setResult(RESULT_OK)
            // Accepted for the first time: the start goes on after the terms.
            SplashCoordinator().openAfterTermOfUse(this)
        } else {
            // Pressing OK before reaching the bottom only reveals the warning; nothing is saved.
            warningTextView.setVisibility(View.VISIBLE)
        }
    }

    @OnClick(R.id.cancel_textview)
    fun onCancelClick() {
        setResult(RESULT_CANCELED)
        finish()
    }

    @OnClick(R.id.debug_textview)
    fun onDebugClick() {
        val intent = Intent(this, LogCtlActivity::class.java)
        startActivity(intent)
    }

    // Falls back to the default page when no asset exists for the device language.
    private fun getUri(): String {
        val l = Locale.getDefault()
        // Only the first two letters of the language are kept; Chinese gets the country appended,
        // e.g. language zh with country TW gives zh-rTW.
        var code = l.getLanguage().substring(0, 2)
        if (code == "zh")
            code = "zh-r" + l.getCountry()

        // A code outside the set falls back, e.g. ja becomes en in a standard build and zh-rCN in
        // a China build.
        if (!AVAILABLE_LANGUAGES.contains(code))
            code = DEFAULT_LANGUAGE
        var uri = DEFAULT_URI
        var inputStream: InputStream? = null
        try {
            val path = "$TOU_BASE_URI$code.html"
            // Opening the stream only checks that the asset exists, and finally closes it; if it
            // is missing, the IOException leaves uri at DEFAULT_URI, the English page.
            inputStream = assets.open(path)
            uri = "file:///android_asset/$path"
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }

        return uri
    }

    companion object {

        private const val TOU_BASE_URI = "term_of_use/legals_mentions-"

        private val DEFAULT_URI = ("file:///android_asset/" + TOU_BASE_URI
                + Locale.ENGLISH.getLanguage() + ".html")

        private val DEFAULT_LANGUAGE = if (BuildConfig.IS_CHINA) "zh-rCN" else "en"

        /**
         * China builds offer only the two Chinese variants, so any other language resolves to
         * zh-rCN.
         */
        private val AVAILABLE_LANGUAGES = if (BuildConfig.IS_CHINA)
            setOf("zh-rCN", "zh-rTW")
        else
            setOf("fr", "de", "it", "en", "es", "pt", "zh-rCN", "zh-rTW")

        /**
         * Builds a plain explicit intent; callers read the result code set by OK or Cancel.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, TermOfUseActivity::class.java)
        }
    }
}
