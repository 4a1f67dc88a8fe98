/*
 * A five-page tutorial for the panorama editor in which tapping a page hides it and shows the
 * next, while the subtitle shows the current page out of five. Pages 1 to 4 advance on tap, and
 * leaving page 4 also hides the tap-to-continue hint. Page 5 has no tap handler, so it is left
 * only through its restart or got-it buttons. Restart goes back to page 1 and brings the hint
 * back. Got-it records in prefs that the tutorial was seen and notifies the TutorialListener found
 * at attach time.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.prefs.FF6Prefs

class PanoramaEditorTutorialFragment : AbsFragment() {

    @BindView(R.id.panorama_tutorial_page_1)
    protected lateinit var page1Layout: ViewGroup
    @BindView(R.id.panorama_tutorial_page_2)
    protected lateinit var page2Layout: ViewGroup
    @BindView(R.id.panorama_tutorial_page_3)
    protected lateinit var page3Layout: ViewGroup
    @BindView(R.id.panorama_tutorial_page_4)
    protected lateinit var page4Layout: ViewGroup
    @BindView(R.id.panorama_tutorial_page_5)
    protected lateinit var page5Layout: ViewGroup

    @BindView(R.id.panorama_tutorial_subtitle)
    protected lateinit var subtitleView: TextView
    @BindView(R.id.panorama_tutorial_continue)
    protected lateinit var tapToContinueText: TextView

    var listener: TutorialListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is preferred over the activity; if neither implements
        // TutorialListener the listener stays null and completion is not reported.
        listener = (parentFragment ?: activity) as? TutorialListener
    }

    /**
     * Each handler below moves only one page forward, so the order is strictly 1 to 5, and going
     * back is possible only through restart.
     */
    override fun initData() {
        updateSubtitle(1)

        page1Layout.setOnClickListener {
            page1Layout.visibility = View.GONE
            page2Layout.visibility = View.VISIBLE

            updateSubtitle(2)
        }
        page2Layout.setOnClickListener {
            page2Layout.visibility = View.GONE
            page3Layout.visibility = View.VISIBLE

            updateSubtitle(3)
        }
        page3Layout.setOnClickListener {
            page3Layout.visibility = View.GONE
            page4Layout.visibility = View.VISIBLE

            updateSubtitle(4)
        }
        // The continue hint is hidden here because page 5 has no tap handler and is left only
        // through its buttons.
        page4Layout.setOnClickListener {
            page4Layout.visibility = View.GONE
            tapToContinueText.visibility = View.GONE
            page5Layout.visibility = View.VISIBLE

            updateSubtitle(5)
        }
    }

    /**
     * For page 3 the format string receives the arguments 3 and PAGE_COUNT, which is 5.
     */
    private fun updateSubtitle(page: Int) {
        subtitleView.text = getString(R.string.panorama_custom_tutorial_subtitle,
                page, PAGE_COUNT)
    }

    @OnClick(R.id.panorama_tutorial_restart)
    protected fun onRestartClicked() {
        // Only page 5 is hidden before page 1 is shown, which relies on the restart button being
        // reachable only from page 5.
        page5Layout.visibility = View.GONE
        tapToContinueText.visibility = View.VISIBLE
        page1Layout.visibility = View.VISIBLE

        updateSubtitle(1)
    }

    @OnClick(R.id.panorama_tutorial_got_it)
    protected fun onGotItClicked() {
        // With no context the preference is not saved and the listener is not called.
        context?.let {
            //Save that user already saw tutorial
            FF6Prefs(it).userGotPanoramaEditor()

            listener?.onTutorialCompleted()
        }
    }

    override fun getLayoutResId() = R.layout.fragment_panorama_editor_tutorial

    interface TutorialListener {
        fun onTutorialCompleted()
    }

    companion object {
        /**
         * This is the second subtitle argument; it matches the five page layouts bound above.
         */
        private const val PAGE_COUNT = 5
    }
}
