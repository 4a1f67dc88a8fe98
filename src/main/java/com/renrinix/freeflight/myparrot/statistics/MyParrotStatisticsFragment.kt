/*
 * Fragment that only supplies the statistics layout and takes no action when authentication
 * changes.
 */
package com.renrinix.freeflight.myparrot.statistics

import com.renrinix.freeflight.R
import com.renrinix.freeflight.myparrot.AbsMyParrotFragment

class MyParrotStatisticsFragment : AbsMyParrotFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_myparrot_statistics
    }

    override fun onAuthenticationChanged() {
    }
}
