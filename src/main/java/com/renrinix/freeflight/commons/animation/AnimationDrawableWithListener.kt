package com.renrinix.freeflight.commons.animation

import android.graphics.drawable.AnimationDrawable
import android.os.Handler

abstract class AnimationDrawableWithListener(aniDrawable: AnimationDrawable) : AnimationDrawable() {
    init {
        (0 until aniDrawable.numberOfFrames).forEach { i ->
            addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i))
        }
    }

    // The platform declares it (returning Long) from API 35 on.
    override fun getTotalDuration(): Long =
        (0 until numberOfFrames).sumOf { i ->
            getDuration(i).toLong()
        }

    override fun start() {
        super.start()
        val handler = Handler()
        // We want to trigger the onAnimationStart right away as the super.start() is synchrone
        handler.post { onAnimationStart() }
        // We don't want the onAnimationFinish to be triggered immediately, so it is postponed for the
        // whole animation time.
        handler.postDelayed({ onAnimationFinish() }, getTotalDuration())
    }

    abstract fun onAnimationFinish()
    abstract fun onAnimationStart()
}
