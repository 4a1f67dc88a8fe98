/*
 * A transition set that always animates bounds changes, and adds a slide or fade only once a view
 * is assigned to it. Each appear method targets the matching transition, which creates that
 * transition and adds it to the set on first use.
 */
package com.renrinix.freeflight.commons.transitions

import android.view.Gravity
import android.view.View
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import kotlin.LazyThreadSafetyMode.NONE

class SlideSet : TransitionSet() {

    init {
        // Added at construction with no targets, so it applies to every view in the scene.
        addTransition(ChangeBounds())
    }

    /**
     * lazy(NONE) skips synchronization, so these must be touched from one thread. The first access
     * adds the transition to this set, and transitions that are never used are never added.
     */
    private val slideLeft: Transition by lazy(NONE) { Slide(Gravity.LEFT).apply { addTransition(this) } }
    private val sliderRight: Transition by lazy(NONE) { Slide(Gravity.RIGHT).apply { addTransition(this) } }
    private val slideBottom: Transition by lazy(NONE) { Slide(Gravity.BOTTOM).apply { addTransition(this) } }
    private val slideTop: Transition by lazy(NONE) { Slide(Gravity.TOP).apply { addTransition(this) } }
    private val alpha: Transition by lazy(NONE) { Fade().apply { addTransition(this) } }

    fun appearFromBottom(view: View) { slideBottom.addTarget(view) }
    fun appearFromLeft(view: View) { slideLeft.addTarget(view) }
    fun appearFromRight(view: View) { sliderRight.addTarget(view) }
    fun appearWithAlpha(view: View) { alpha.addTarget(view) }
    /**
     * Each view in the set becomes a target of the one shared transition; an empty set creates
     * nothing.
     */
    fun appearWithAlpha(views: Set<View>) = views.forEach { alpha.addTarget(it) }
    fun appearFromTop(views: Set<View>) = views.forEach { slideTop.addTarget(it) }
}
