/*
 * Shows a two-page arcade tutorial. The start button swaps the first page for the second. The
 * cancel and ok buttons end the host activity with a cancelled or ok result.
 */
package com.renrinix.freeflight.piloting.tutorial

import android.app.Activity
import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class ArcadeTutorialFragment : AbsFragment() {

    @BindView(R.id.tuto_arcade_page1)
    lateinit var firstPageView: View

    @BindView(R.id.tuto_arcade_page2)
    lateinit var secondPageView: View

    @OnClick(R.id.btn_start)
    internal fun onStartClicked() {
        firstPageView.visibility = View.GONE
        secondPageView.visibility = View.VISIBLE
    }

    @OnClick(R.id.btn_cancel)
    internal fun onCancelClicked() {
        // activity is null once the fragment is detached, and then the click does nothing.
        activity?.run {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    @OnClick(R.id.btn_ok)
    internal fun onOkClicked() {
        activity?.run {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun getLayoutResId() = R.layout.fragment_tutorial_arcade

    /**
     * There is nothing to load, because the bound views and click handlers carry all of the
     * behaviour.
     */
    override fun initData() {}
}
