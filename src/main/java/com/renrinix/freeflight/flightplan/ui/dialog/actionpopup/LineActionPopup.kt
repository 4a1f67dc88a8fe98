/*
 * Builds the popup for a waypoint line. Insert and edit buttons are always shown. A course button
 * is added only when the line is not tied to a point of interest. That button offers the other
 * course mode: constant when the course is already progressive, progressive otherwise. Each click
 * is forwarded to the listener along with the popup itself.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.content.Context
import android.view.View

import com.renrinix.freeflight.R

class LineActionPopup(context: Context, onLineActionPopupListener: OnLinePopupActionListener, associatedToPoi: Boolean, hasProgressiveCap: Boolean) :
        FlightPlanActionPopupWindow(context, R.layout.flightplan_line_action_popup) {

    init {
        val insertButton = initButtonLayout(context, mRootView, R.id.button_insert, R.string.insert, R.drawable.flightplan_actionpopup_icn_add_waypoint)
        insertButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onLineActionPopupListener.onInsertClick(this@LineActionPopup)
            }
        })

        val editButton = initButtonLayout(context, mRootView, R.id.button_edit, R.string.edit, R.drawable.flightplan_actionpopup_icn_speed)
        editButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onLineActionPopupListener.onEditClick(this@LineActionPopup)
            }
        })
        editButton.setVisibility(View.VISIBLE)

        // Lines tied to a point of interest get no course button.
        if (!associatedToPoi) {
            val courseStringResource: Int
            val courseIconResource: Int
            val courseColor: Int
            // When progressive, the label offers constant course in white; otherwise it offers
            // progressive course in turquoise. Each icon shows the current mode rather than the
            // offered one.
            if (hasProgressiveCap) {
                courseStringResource = R.string.flightplan_constant_course
                courseIconResource = R.drawable.flightplan_actionpopup_icn_progressive_cap
                courseColor = R.color.white
            } else {
                courseStringResource = R.string.flightplan_progressive_course
                courseIconResource = R.drawable.flightplan_actionpopup_icn_constant_cap
                courseColor = R.color.green_turquoise
            }
            val capButton = initButtonLayout(context, mRootView, R.id.button_progressive_cap, courseStringResource, courseIconResource, courseColor)
            capButton.setVisibility(View.VISIBLE)
            capButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The chosen action always switches to the mode that is not currently set,
                    // matching the label chosen above.
                    if(hasProgressiveCap) onLineActionPopupListener.onConstantCapClick(this@LineActionPopup)
                    else onLineActionPopupListener.onProgressiveCapClick(this@LineActionPopup)
                }
            })
        }
    }
}
