/*
 * States that TargetSelectorView.setSelectMode turns into rectangle colors and dash animation.
 */
package com.renrinix.freeflight.piloting.tracker

enum class TrackingState {
    INACTIVE, ACTIVE, PENDING, ABANDONED
}
