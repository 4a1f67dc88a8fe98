/*
 * Shows and hides a piloting progress bar in step with countdown events. The bar view is inflated
 * once from a ViewStub and driven by an AnimationProgressBarController, which also receives the
 * drone. While resumed, the controller is registered with CountDownHandler, and only events with
 * request code 2 affect the bar: ready and updates show it, end and cancellation hide it.
 */
package com.renrinix.freeflight.piloting.controllers

import android.view.ViewGroup
import android.view.ViewStub

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.viewcontroller.AnimationProgressBarController
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuProgress
import com.renrinix.freeflight.util.CountDownHandler

class PilotingProgressBarController(rootView: ViewGroup)
    : AbsViewController(rootView), CountDownHandler.CountDownListener, LifeCycleObserver {

    @BindView(R.id.view_piloting_menu_progress_bar_stub)
    lateinit var progressBarStub: ViewStub
    private val animationProgressBarController: AnimationProgressBarController

    /**
     * Returns the inner controller's own list, so listeners added here are registered directly
     * with the animation controller.
     */
    val progressListeners: MutableList<AnimationProgressBarController.ProgressBarListener>
        get() = animationProgressBarController.progressListeners

    /**
     * Binding must come first because progressBarStub is lateinit and reading it unbound throws;
     * the stub is inflated only here since a ViewStub cannot be inflated twice.
     */
    init {
        ButterKnife.bind(this, rootView)
        val progress = progressBarStub.inflate() as PilotingMenuSubmenuProgress
        animationProgressBarController = AnimationProgressBarController(progress)
    }

    override fun onResume() {
        // Registering only between resume and pause means countdown events arriving while paused
        // leave the bar unchanged.
        super<LifeCycleObserver>.onResume()
        CountDownHandler.addListener(this)
    }

    override fun onPause() {
        // Unregistering before the parent pause stops countdown callbacks from touching the view
        // once paused.
        CountDownHandler.removeListener(this)
        super<LifeCycleObserver>.onPause()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        animationProgressBarController.setDrone(drone, referenceCapabilities)
    }

    fun showProgressBar() {
        animationProgressBarController.showProgressBar()
    }

    fun hideProgressBar() {
        animationProgressBarController.hideProgressBar()
    }

    override fun onCountDownReady(requestCode: Int, duration: Long) {
        if (requestCode == 2) {
            showProgressBar()
        }
    }

    /**
     * Showing on every update makes the bar appear even when the ready event was sent before this
     * controller registered.
     */
    override fun onCountDownUpdated(requestCode: Int, duration: Long, progress: Int) {
        if (requestCode == 2) {
            showProgressBar()
        }
    }

    override fun onCountDownEnd(requestCode: Int) {
        if (requestCode == 2) {
            hideProgressBar()
        }
    }

    override fun onCountDownCanceled(requestCode: Int) {
        if (requestCode == 2) {
            hideProgressBar()
        }
    }
}
