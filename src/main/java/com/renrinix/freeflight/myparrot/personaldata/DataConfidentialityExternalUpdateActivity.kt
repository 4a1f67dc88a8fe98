/*
 * Shows an information screen about data confidentiality. Its only action is a back button, which
 * behaves like the system back key. The factory method lets callers start it from a context that
 * is not an Activity.
 */
package com.renrinix.freeflight.myparrot.personaldata

import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class DataConfidentialityExternalUpdateActivity: AbsActivity() {

    companion object {

        /**
         * With isNewTask true, the intent gets FLAG_ACTIVITY_NEW_TASK. Android requires this flag
         * when startActivity is called from a non-Activity context, such as an application or
         * service. The default of false suits callers that are activities.
         */
        fun newIntent(context: Context, isNewTask: Boolean = false): Intent =
                Intent(context, DataConfidentialityExternalUpdateActivity::class.java).apply {
                    if (isNewTask) {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                }
    }

    @BindView(R.id.data_confidentiality_external_update_root) lateinit var rootView: ViewGroup

    override fun getLayoutResId(): Int? = R.layout.activity_myparrot_data_confidentiality_external_update

    override fun initData() {
    }

    @OnClick(R.id.data_confidentiality_external_update_back_button)
    fun onBackButtonClicked() {
        // Going through onBackPressed gives the same result as the system back key, rather than a
        // plain finish().
        onBackPressed()
    }
}
