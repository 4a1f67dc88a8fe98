/*
 * Feeds encryption profiles into a RecyclerView, sorted by date, and forwards each row's remove
 * and copy-passphrase clicks to one listener. populate replaces the rows and redraws the whole
 * list, while each bind attaches click handlers that capture that row's profile.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.listing

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile

class EncryptProfileListAdapter constructor(context: Context) : RecyclerView.Adapter<EncryptProfileListViewHolder>() {

    /**
     * Null until set, and clicks before then are ignored.
     */
    private var listener: EncryptProfileListListener? = null

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private var items = mutableListOf<EncryptProfile>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EncryptProfileListViewHolder {
        return EncryptProfileListViewHolder(layoutInflater.inflate(R.layout.item_encrypt_profile_layout, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: EncryptProfileListViewHolder, position: Int) {
        // Captured here, so the click handlers report the profile bound at this moment.
        val encryptProfile = items[position]
        with(holder) {
            bind(encryptProfile, position)

            removeView.setOnClickListener { listener?.onEncryptProfileRemoved(encryptProfile) }
            copyPassphraseView.setOnClickListener { listener?.onEncryptProfileCopyPassphrase(encryptProfile) }
        }
    }

    fun populate(profiles: List<EncryptProfile>?) {
        // A null list keeps the current items, yet the list is still redrawn.
        profiles?.run {
            items.clear()
            // Sorted copy with the earliest date first; the caller's list is left unchanged.
            items.addAll(profiles.sortedBy { it.date })
        }
        // Full redraw with no per-item change events.
        notifyDataSetChanged()
    }

    fun setOnEncryptProfileSelectedListener(listener: EncryptProfileListListener) {
        this.listener = listener
    }

    interface EncryptProfileListListener {
        fun onEncryptProfileRemoved(profile: EncryptProfile)
        fun onEncryptProfileCopyPassphrase(profile: EncryptProfile)
    }

}
