/*
 * Shows flight runs in a RecyclerView, inflating one item layout per row and binding each run
 * through its view holder. Clicks on a row, its share view and its remove view are passed with
 * that run to a single FlightListener. populate replaces the list without notifying the adapter,
 * while removals notify the removed position.
 */
package com.renrinix.freeflight.myparrot.flights

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.model.ARAcademyRun

class MyParrotFlightsAdapter(context: Context) : RecyclerView.Adapter<MyParrotFlightItemViewHolder>() {

    private val layoutInflater = LayoutInflater.from(context)
    private val items = arrayListOf<ARAcademyRun>()
    /**
     * Each setOnFlightSelectedListener call replaces this listener, and clicks do nothing until
     * one is set.
     */
    private var listener: FlightListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyParrotFlightItemViewHolder {
        return MyParrotFlightItemViewHolder(layoutInflater.inflate(R.layout.item_myparrot_flight_layout, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MyParrotFlightItemViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)

        // Each lambda captures the run bound here rather than looking up the row's position at
        // click time.
        holder.containerView.setOnClickListener { listener?.onFlightSelected(item) }
        holder.shareView.setOnClickListener { listener?.onFlightShared(item) }
        holder.removeView.setOnClickListener { listener?.onFlightRemoved(item) }
    }

    fun populate(flightList: List<ARAcademyRun>?) {
        // A null list leaves the current items unchanged.
        flightList?.let {
            items.clear()
            items.addAll(it)
        }
    }

    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    fun remove(item: ARAcademyRun) {
        // An item that is no longer in the list is ignored.
        val position = items.indexOf(item)
        if (position < 0) return
        removeAt(position)
    }

    fun setOnFlightSelectedListener(listener: FlightListener) {
        this.listener = listener
    }

    interface FlightListener {
        fun onFlightSelected(flight: ARAcademyRun)
        fun onFlightShared(flight: ARAcademyRun)
        fun onFlightRemoved(flight: ARAcademyRun)
    }
}
