/*
 * Hosts a checklist screen for one ChecklistType. Callers build the launch intent with newIntent,
 * which stores the type's ordinal. On creation, initData reads that ordinal back and adds a video
 * fragment plus a ChecklistFragment for the type. That fragment later sets RESULT_SUCCESS or
 * RESULT_FAILURE and finishes the activity.
 */
package com.renrinix.freeflight.piloting.checklist

import android.content.Context
import android.content.Intent

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.fragment.VideoFragment

/** Simple Activity holding [ChecklistFragment] and showing the corresponding checklist. */
class ChecklistActivity : AbsActivity() {
    override fun getLayoutResId(): Int? = R.layout.activity_checklist

    override fun initData() {
        // Fragments are added only when isFirstCreation is true, so they are not added a second
        // time.
        if (isFirstCreation) {
            // A missing extra falls back to FOLLOW_ME; an ordinal outside the enum's range makes
            // values()[type] throw.
            val type = intent.getIntExtra(EXTRA_TYPE, ChecklistType.FOLLOW_ME.ordinal)

            val fm = supportFragmentManager
            val transaction = fm.beginTransaction()
            transaction.add(R.id.checklist_activity_video_container, VideoFragment.newInstance(true))
            transaction.replace(R.id.checklist_activity_container, ChecklistFragment.newInstance(ChecklistType.values()[type]))
            transaction.commit()
        }
    }

    companion object {
        private const val EXTRA_TYPE = "extra_checklist_type"

        const val RESULT_SUCCESS = 1
        const val RESULT_FAILURE = 2

        const val REQUEST_CODE_FOLLOW_ME = 300

        const val REQUEST_CODE_DRONIE = 301

        /**
         * The intent carries the ordinal, so the order of ChecklistType's constants decides what
         * the activity decodes.
         */
        fun newIntent(context: Context, type: ChecklistType): Intent {
            val intent = Intent(context, ChecklistActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type.ordinal)
            return intent
        }
    }
}
