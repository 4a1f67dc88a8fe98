package com.renrinix.freeflight.commons.animation

import android.graphics.drawable.AnimationDrawable
import android.os.Handler

abstract class AnimationDrawableWithListener(aniDrawable: AnimationDrawable) : AnimationDrawable() {
    init {
        (0 until aniDrawable.numberOfFrames).forEach { i ->
            addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i))
        }
    }

    override fun getTotalDuration(): Int =
        (0 until numberOfFrames).sumBy { i ->
            getDuration(i)
        }

    override fun start() {
        super.start()
        val handler = Handler()
        // We want to trigger the onAnimationStart right away as the super.start() is synchrone
        handler.post { onAnimationStart() }
        // We don't want the onAnimationFinish to be triggered immediately, so it is postponed for the
        // whole animation time.
        handler.postDelayed({ onAnimationFinish() }, getTotalDuration().toLong())
    }

    abstract fun onAnimationFinish()
    abstract fun onAnimationStart()
}
