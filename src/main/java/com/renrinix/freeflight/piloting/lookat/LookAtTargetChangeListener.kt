package com.renrinix.freeflight.piloting.lookat

import android.graphics.RectF

/**
 * Callbacks triggered when user updates the object tracking target.
 */
interface LookAtTargetChangeListener {

    /**
     * Callback triggered when user selects a new tracking target using the center cross hair.
     *
     * @param x     target center position, x-coordinate
     * @param y     target center position, y-coordinate
     */
    fun onTargetSelected(x: Float, y: Float)

    /**
     * Callback triggered when user selects the tracking target using a selection bounding box.
     *
     * @param target   target bounding box
     */
    fun onTargetSelected(target: RectF)

    /**
     * Callback triggered when current tracking target is canceled.
     */
    fun onTargetUnselected()
}
