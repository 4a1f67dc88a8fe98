/*
 * Shows a fixed array of timeline actions as icon buttons in a RecyclerView and passes clicks and
 * touches on them to an ITimelineActionListener. Every action gets its default values when the
 * adapter is built, before any row binds. A holder looks up its action by adapter position when
 * the event happens, and events are passed on only while the listener reports that edition is
 * allowed. getActionIndex returns the first position whose action has the same class as the given
 * one, and 0 when none matches.
 */
package com.renrinix.freeflight.flightplan.timeline

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

import com.renrinix.freeflight.R
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction

class ActionListAdapter(val actions:Array<TimelineAction>,
                        val listener: ITimelineActionListener): RecyclerView.Adapter<ActionListAdapter.ActionViewHolder>() {


    /**
     * Runs once per action at construction. The array is kept by reference, so the caller sees
     * these changes.
     */
    init {
        actions.forEach { it.initDefaultValues() }
    }

// -- Inner classes ---------------------------------------------------------------------------------------------------
    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val actionIcon: ImageButton = itemView.findViewById<View>(R.id.button_action_icon) as ImageButton

        init {
            actionIcon.setOnClickListener {
                // Clicks are always reported with isForDefault set to true.
                listener.takeIf { it.isEditionAllowed }?.onActionClicked(actions[adapterPosition], true)
            }
            actionIcon.setOnTouchListener { view, event ->
                listener.takeIf { it.isEditionAllowed }?.onTouch(view, event, actions[adapterPosition])
                // Returning false leaves the touch unconsumed, so the click listener above still
                // receives the tap.
                false
            }
        }

        fun refresh(action: TimelineAction) {
            actionIcon.setImageResource(action.iconRes)
            actionIcon.backgroundTintList = ColorStateList.valueOf(action.getMainColor())
        }
    }

// -- Inherited methods -----------------------------------------------------------------------------------------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder = ActionViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.timeline_action_layout, parent, false)
    )

    /**
     * Only a valid position is used to index actions.
     */
    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            holder.refresh(actions[position])
        }
    }

    /**
     * The row count is the array length, which never changes because the array is fixed.
     */
    override fun getItemCount(): Int = actions.size

// -- Public methods --------------------------------------------------------------------------------------------------
    fun getActionIndex(timelineAction: TimelineAction): Int =
        actions.map { timelineAction.javaClass.isInstance(it) }
            .indexOfFirst { it }
            .takeIf { it >= 0 }
            ?: 0
}
