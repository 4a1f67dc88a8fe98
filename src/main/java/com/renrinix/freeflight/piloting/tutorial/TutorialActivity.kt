/*
 * Hosts one tutorial fragment over the video stream layout. newIntent passes the chosen type as
 * its ordinal. initData reads the type back only on first creation and shows the matching
 * fragment, so a recreated activity does not add a second one.
 */
package com.renrinix.freeflight.piloting.tutorial

import android.content.Context
import android.content.Intent
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class TutorialActivity : AbsActivity() {

    companion object {

        private const val extraType = "extra_tutorial_type"

        fun newIntent(context: Context, type: TutorialType): Intent {
            return Intent(context, TutorialActivity::class.java).apply {
                // Both sides map through the same enum, so reordering TutorialType changes which
                // number means which type without breaking this round trip.
                putExtra(extraType, type.ordinal)
            }
        }
    }

    enum class TutorialType {
        HAND_LAUNCH, ARCADE
    }

    override fun getLayoutResId() = R.layout.activity_with_video_stream

    override fun initData() {
        if (isFirstCreation()) {
            // A missing extra or a null intent yields 0, which is HAND_LAUNCH. An int outside the
            // enum's range throws ArrayIndexOutOfBoundsException.
            val tutoType = TutorialType.values()[intent?.getIntExtra(extraType, TutorialType.HAND_LAUNCH.ordinal)
                    ?: TutorialType.HAND_LAUNCH.ordinal]

            supportFragmentManager.beginTransaction().apply {
                when (tutoType) {
                    TutorialType.HAND_LAUNCH -> replace(R.id.activity_container, HandLaunchTutorialFragment())
                    TutorialType.ARCADE -> replace(R.id.activity_container, ArcadeTutorialFragment())
                }
            }.commit()
        }
    }
}
