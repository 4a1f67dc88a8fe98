/*
 * Shows the formatting error screen, whose only action, the cancel button, finishes the host
 * activity; initData has nothing to set up.
 */
package com.renrinix.freeflight.feature.gallery.format

import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class FormattingErrorFragment : AbsFragment() {

    @OnClick(R.id.formatting_error_cancel_button)
    fun onCancelClicked() {
        activity?.finish()
    }

    override fun getLayoutResId(): Int =
            R.layout.fragment_formatting_error

    override fun initData() {

    }
}
