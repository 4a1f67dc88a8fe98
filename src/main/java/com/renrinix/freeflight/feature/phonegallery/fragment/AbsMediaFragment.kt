/*
 * Base fragment for media lists with a switchable selection mode. Subclasses supply how the
 * selection is read and cleared. The listener is taken from the host context when the fragment
 * attaches.
 */
package com.renrinix.freeflight.feature.phonegallery.fragment

import android.content.Context
import android.support.annotation.CallSuper

import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.feature.phonegallery.data.PhoneMediaGalleryItem

import java.util.HashSet

abstract class AbsMediaFragment : AbsFragment() {

    var selectMode = SelectionMode.DEFAULT
    protected var mediasFragmentListener: MediasFragmentListener? = null

    /**
     * Setting the current mode again does nothing. A real change clears the selection before the
     * listener hears of the new mode.
     */
    @CallSuper
    open fun setSelectionMode(mode: SelectionMode) {
        if (this.selectMode != mode) {
            this.selectMode = mode
            clearSelection()
            mediasFragmentListener?.onSelectionModeChanged(this.selectMode)
        }
    }

    abstract fun clearSelection()

    abstract fun getSelection(): HashSet<PhoneMediaGalleryItem>

    interface MediasFragmentListener {
        fun onMediasChanged(empty: Boolean)

        fun onSelectionChanged(selection: HashSet<PhoneMediaGalleryItem>)

        fun onSelectionModeChanged(mode: SelectionMode)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // If the host does not implement the interface, the listener stays null and every callback
        // is skipped.
        if (context is MediasFragmentListener) {
            mediasFragmentListener = context
        }
    }

}
