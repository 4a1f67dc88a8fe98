/*
 * Hosts a phone media gallery screen that puts one media fragment in a container and drives a
 * delete mode from that fragment's callbacks. Toolbar clicks set the fragment's selection mode,
 * and the fragment reports back through onSelectionModeChanged, which checks the mode button and
 * slides a bottom bar in or out. Each selection change sums the item sizes to refresh a count
 * label and to enable or disable the delete button. initData writes to the bound views, so they
 * must be bound before it runs.
 */
package com.renrinix.freeflight.feature.phonegallery.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.text.format.Formatter
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.extensions.toast
import com.renrinix.freeflight.commons.view.CheckableImageButton
import com.renrinix.freeflight.feature.phonegallery.PhoneMediaManager
import com.renrinix.freeflight.feature.phonegallery.data.PhoneMediaGalleryItem
import com.renrinix.freeflight.feature.phonegallery.fragment.AbsMediaFragment
import com.renrinix.freeflight.feature.phonegallery.fragment.PhoneMediasFragment
import com.renrinix.freeflight.feature.phonegallery.fragment.SelectionMode

import java.util.HashSet

import kotlin.LazyThreadSafetyMode

class PhoneGalleryActivity : AbsActivity(), AbsMediaFragment.MediasFragmentListener {

    /*
     *  VIEWS
     */

    @BindView(R.id.delete_bottom_bar)
    lateinit var deleteBottomBar: View

    @BindView(R.id.delete_media_count)
    lateinit var deleteMediaCount: TextView

    @BindView(R.id.gallery_delete_mode_btn)
    lateinit var deleteModeButton: CheckableImageButton

    @BindView(R.id.delete_button)
    lateinit var deleteDeleteButton: Button

    /*
     *  DATA
     */

    private val phoneMediasFragment by lazy(LazyThreadSafetyMode.NONE) {
        PhoneMediasFragment.newInstance()
    }

    private val slideInAnimation by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(this@PhoneGalleryActivity, R.anim.in_from_bottom).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) = Unit
                override fun onAnimationStart(animation: Animation?) = Unit
                override fun onAnimationEnd(animation: Animation?) {
                }
            })
        }
    }

    /**
     * When the slide-out ends, the bar is set to GONE so it stops taking layout space; it stays
     * visible while sliding so the motion is seen.
     */
    private val slideOutAnimation by lazy(LazyThreadSafetyMode.NONE) {
        AnimationUtils.loadAnimation(this@PhoneGalleryActivity, R.anim.out_to_bottom).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) = Unit
                override fun onAnimationStart(animation: Animation?) = Unit
                override fun onAnimationEnd(animation: Animation?) {
                    deleteBottomBar.visibility = View.GONE
                }
            })
        }
    }

    /*
     *  METHODS
     */

    override fun getLayoutResId(): Int = R.layout.activity_phone_gallery

    override fun initData() {
        setFragment(phoneMediasFragment)
        // Shows zero items and zero bytes, with delete disabled, to match an empty selection
        // before any callback arrives.
        updateTextSelection(0, 0L)
        deleteDeleteButton.isEnabled = false
    }

    /*
     *  ONCLICK
     */

    @OnClick(R.id.gallery_back_btn)
    internal fun onBackClicked() = onBackPressed()

    @OnClick(R.id.gallery_delete_mode_btn)
    internal fun onDeleteModeClicked() {
        // The checked state mirrors the current mode, so a click toggles it. The button is not
        // changed here; enableDeleteMode sets it once onSelectionModeChanged runs.
        if (deleteModeButton.isChecked) {
            currentFragment.selectionMode = SelectionMode.DEFAULT
        } else {
            currentFragment.selectionMode = SelectionMode.DELETE
        }
    }

    @OnClick(R.id.gallery_create_btn)
    internal fun onCreateModeClicked() {
        toast("create")
    }

    @OnClick(R.id.delete_cancel_button)
    internal fun onDeleteCancelClicked() {
        currentFragment.selectionMode = SelectionMode.DEFAULT
    }

    @OnClick(R.id.delete_button)
    internal fun onDeleteClicked() {
        // Reads the fragment's selection before resetting the mode to DEFAULT.
        PhoneMediaManager.deleteLocalMedias(this, currentFragment.selection)
        currentFragment.selectionMode = SelectionMode.DEFAULT
    }

    private fun setFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            // The fragment's simple class name is its tag, and replace removes whatever fragment
            // already sits in the container.
            replace(R.id.phone_gallery_fragment_container, fragment, fragment.javaClass.simpleName)
            commit()
        }
    }

    private fun enableDeleteMode(enable: Boolean) {
        // Keeps the toggle in step with the mode, so the next click in onDeleteModeClicked picks
        // the opposite mode.
        deleteModeButton.isChecked = enable

        if (enable) {
            showContextualBar()
        } else {
            hideContextualBar()
        }
    }

    private fun showContextualBar() {
        // Made visible before the slide-in starts, because the slide-out leaves the bar GONE.
        deleteBottomBar.visibility = View.VISIBLE
        deleteBottomBar.startAnimation(slideInAnimation)
    }

    private fun hideContextualBar() {
        deleteBottomBar.startAnimation(slideOutAnimation)
    }

    private fun updateTextSelection(selected: Int, selectionSize: Long) {
        // Formats the byte total with the short file size formatter and strips all whitespace,
        // e.g. "1.5 MB" becomes "1.5MB", then fills it with the count into media_selected.
        deleteMediaCount.text = getString(
            R.string.media_selected, selected, Formatter.formatShortFileSize(this, selectionSize).replace("\\s+".toRegex(), ""))
    }

    /**
     * Always resolves to the single phone media fragment, so every click acts on it.
     */
    private val currentFragment: AbsMediaFragment
        get() = phoneMediasFragment

    override fun onSelectionModeChanged(mode: SelectionMode) {
        enableDeleteMode(mode == SelectionMode.DELETE)
    }

    override fun onSelectionChanged(selection: HashSet<PhoneMediaGalleryItem>) {

        // Sums the sizes as a Long starting from 0, e.g. items of 300 and 700 bytes give 1000. An
        // empty set gives 0 and disables delete.
        val selectionSize = selection.fold(0L) { itemSize, item ->
            itemSize + item.size
        }

        updateTextSelection(selection.size, selectionSize)
        deleteDeleteButton.isEnabled = !selection.isEmpty()
    }

    override fun onMediasChanged(empty: Boolean) {
        // Hides the delete-mode toggle when there are no medias to select.
        deleteModeButton.visibility = if (empty) View.GONE else View.VISIBLE
    }

    companion object {

        fun newIntent(context: Context) = Intent(context, PhoneGalleryActivity::class.java)

    }
}
