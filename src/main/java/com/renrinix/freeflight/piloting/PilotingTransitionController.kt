/*
 * Wraps the base controller's delayed transition on its root view, defaulting to an AutoTransition
 * whose child transitions run together instead of one after another.
 */
package com.renrinix.freeflight.piloting

import android.view.ViewGroup

import androidx.transition.AutoTransition
import androidx.transition.Transition

import com.renrinix.freeflight.commons.AbsViewController

class PilotingTransitionController(rootView: ViewGroup) : AbsViewController(rootView) {

    fun beginTransition(
        animate: Boolean,
        duration: Long,
        transition: Transition = AutoTransition().apply { setOrdering(AutoTransition.ORDERING_TOGETHER) },
        doDuringTransition: () -> Unit,
        doWhenDone: () -> Unit
    ) {
        beginDelayedTransition(animate, transition, duration, doDuringTransition, doWhenDone)
    }

}
