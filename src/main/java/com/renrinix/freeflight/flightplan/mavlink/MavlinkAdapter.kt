package com.renrinix.freeflight.flightplan.mavlink

import android.graphics.Bitmap
import android.util.LruCache
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanGeneralInfo

/**
 * Grid of the saved plans: one MavlinkViewHolder a plan, one of them selected at a time (a tap
 * selects it, a tap on the selected one clears the selection). Plan snapshots are kept in a
 * cache while the list lives.
 */
class MavlinkAdapter(private val savedPlans: MutableList<SavedPlanGeneralInfo>) : RecyclerView.Adapter<MavlinkViewHolder>() {

    interface MavlinkSelectionListener {
        fun onSelected(position: Int)
    }

    private var selectionListener: MavlinkSelectionListener? = null

    private val bitmapCache = LruCache<String, Bitmap>(BITMAP_CACHE_SIZE)

    /**
     * The selected plan, or RecyclerView.NO_POSITION. Setting it redraws the rows and tells the
     * listener.
     */
    var selectedItemPosition = RecyclerView.NO_POSITION
        set(value) {
            field = value
            notifyDataSetChanged()
            selectionListener?.onSelected(value)
        }

    fun setSelectionListener(listener: MavlinkSelectionListener?) {
        selectionListener = listener
    }

    /** Drops the cached snapshots, so the rows show the files as they are now. */
    fun forceUpdateBitmap() {
        bitmapCache.evictAll()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MavlinkViewHolder {
        return MavlinkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mavlink_list, parent, false))
    }

    override fun onBindViewHolder(holder: MavlinkViewHolder, position: Int) {
        holder.bind(savedPlans[position], bitmapCache)
        holder.setSelected(position == selectedItemPosition)
        holder.itemView.setOnClickListener {
            val clicked = holder.adapterPosition
            selectedItemPosition = if (clicked == selectedItemPosition) RecyclerView.NO_POSITION else clicked
        }
    }

    override fun getItemCount(): Int = savedPlans.size

    companion object {
        private const val BITMAP_CACHE_SIZE = 20
    }
}
