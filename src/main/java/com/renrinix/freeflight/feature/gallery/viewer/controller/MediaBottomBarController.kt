/*
 * Drives the bottom bar of a gallery viewer, which shows how many media are selected and offers
 * share, download and delete actions. Callers push state through updateSelectionCount, isEnabled
 * and isRemote, and each setter redraws the part it affects. The bar slides in and out using
 * animations that are loaded on first use. Delete opens a confirmation dialog and turns the bar
 * off while the dialog is open. Confirming calls the listener, and cancelling turns the bar back
 * on.
 */
package com.renrinix.freeflight.feature.gallery.viewer.controller

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.feature.gallery.ConfirmActionDialogBuilder

import kotlin.LazyThreadSafetyMode

class MediaBottomBarController(
    rootView: ViewGroup,
    isRemote: Boolean,
    var listener: GalleryBottomBarListener?
) : AbsViewController(rootView) {

    /**
     * The callbacks carry no data; they only report which action was pressed or confirmed.
     */
    interface GalleryBottomBarListener {
        fun onShareMedias()
        fun onDownloadMedias()
        fun onDeleteMedias()
    }

    @BindView(R.id.media_group_selected_media_count)
    protected lateinit var selectedMediaCount: TextView

    @BindView(R.id.media_group_share_button)
    protected lateinit var shareButton: Button

    @BindView(R.id.media_group_download_button)
    protected lateinit var downloadButton: Button

    @BindView(R.id.media_group_delete_button)
    protected lateinit var deleteButton: View

    /**
     * Loaded on first show; NONE skips locking, so the animation is only ever created from the
     * thread that calls showBottomBar.
     */
    private val slideInAnimation: Animation by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(rootView.context, R.anim.in_from_bottom)
    }

    // Hides the bar once it has slid out of view.
    private val slideOutAnimation: Animation by lazy(LazyThreadSafetyMode.NONE) {
        val outAnimation = AnimationUtils.loadAnimation(rootView.context, R.anim.out_to_bottom)
        outAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                rootView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }

        })
        outAnimation
    }

    // Setting it shows the buttons of the new kind of media.
    var isRemote = isRemote
        set(value) {
            field = value
            initButtons()
        }

    /**
     * Works together with the selection count: the buttons are enabled only when both allow it.
     */
    var isEnabled = true
        set(value) {
            field = value
            updateBottomBar()
        }

    private var confirmDeleteDialog: AlertDialog? = null

    private var selectedCount = 0

    init {
        ButterKnife.bind(this, rootView)
        initButtons()
        // This runs after binding, so the views exist. With a count of 0 the buttons start
        // disabled.
        updateSelectionCount(selectedCount)
    }

    private fun initButtons() {
        shareButton.visibility = if (isRemote) View.GONE else View.VISIBLE
        downloadButton.visibility = if (isRemote) View.VISIBLE else View.GONE
    }

    fun isVisible() = rootView.visibility == View.VISIBLE

    fun showBottomBar() {
        // The guard stops repeated calls from restarting the slide-in while the bar is already
        // shown.
        if (rootView.visibility != View.VISIBLE) {
            rootView.visibility = View.VISIBLE
            rootView.startAnimation(slideInAnimation)
        }
    }

    fun hideBottomBar() {
        // The bar stays VISIBLE until the slide-out ends, so a second call during the slide
        // restarts it.
        if (rootView.visibility == View.VISIBLE) {
            rootView.startAnimation(slideOutAnimation)
        }
    }

    fun updateSelectionCount(selectionCount: Int) {
        selectedCount = selectionCount
        updateBottomBar()
    }

    fun dismissDialog() {
        // Clearing the reference makes a later call do nothing.
        confirmDeleteDialog?.dismiss()
        confirmDeleteDialog = null
    }

    private fun updateBottomBar() {
        selectedMediaCount.text = selectedMediaCount.resources.getQuantityString(R.plurals.media_selected,
            selectedCount, selectedCount)
        // For example, enabled with 3 selected turns the buttons on; with 0 selected they stay off
        // whatever isEnabled is.
        val enableButtons = isEnabled && selectedCount > 0
        deleteButton.isEnabled = enableButtons
        shareButton.isEnabled = enableButtons
        downloadButton.isEnabled = enableButtons
    }

    @OnClick(R.id.media_group_delete_button)
    protected fun onDeleteClicked() {
        // Turning the bar off blocks further taps, so a second dialog cannot open on top of this
        // one.
        isEnabled = false

        confirmDeleteDialog = ConfirmActionDialogBuilder.createConfirmDeleteMediaDialog(
            rootView.context, selectedCount, isRemote,
            onNegativeAction = {isEnabled = true},
            onConfirmAction = {
                listener?.onDeleteMedias()
                confirmDeleteDialog = null
            }
        )
            .also {
                it.show()
            }

    }

    @OnClick(R.id.media_group_share_button)
    protected fun onShareClicked() {
        // Share and download skip confirmation and go straight to the listener.
        listener?.onShareMedias()
    }

    @OnClick(R.id.media_group_download_button)
    protected fun onDownloadClicked() {
        listener?.onDownloadMedias()
    }
}
