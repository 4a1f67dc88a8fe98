/*
 * Shows a list of map files in a RecyclerView, one row per file, and passes taps on a row or on
 * its remove control to a single registered listener. populate replaces the backing list, and the
 * caller must then notify the adapter, as the fragment does after each reload. The click handlers
 * read the listener when the tap happens, so a listener set after binding still receives events.
 */
package com.renrinix.freeflight.feature.custommap

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.getCreationDate
import java.io.File

class CustomMapAdapter(context: Context?) : RecyclerView.Adapter<CustomMapViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)

    private var items: MutableList<File> = mutableListOf()

    private var listener: CustomMapListener? = null
        get() = field

    override fun onBindViewHolder(holder: CustomMapViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // Each lambda captures the bound File rather than the position, so a tap reports the file
        // this row was bound with.
        holder.containerView.setOnClickListener { listener?.onCustomMapSelected(item) }
        holder.removeView.setOnClickListener { listener?.onCustomMapRemoved(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomMapViewHolder {
        val layout = layoutInflater.inflate(R.layout.item_custom_map_layout, parent, false)

        return CustomMapViewHolder(layout)
    }

    override fun getItemCount(): Int = items.size

    fun populate(customMapList: List<File>?) {
        // A null list leaves the adapter empty; files that no longer exist on disk are dropped,
        // and the rest are ordered by creation date.
        items.clear()
        customMapList?.filter { it.exists() }
                ?.sortedBy { it.getCreationDate() }
                ?.let {
                    items.addAll(it)
                }
    }

    fun setOnCustomMapSelectedListener(listener: CustomMapListener) {
        this.listener = listener
    }

    interface CustomMapListener {
        fun onCustomMapSelected(customMap: File)
        fun onCustomMapRemoved(customMap: File)
    }
}
