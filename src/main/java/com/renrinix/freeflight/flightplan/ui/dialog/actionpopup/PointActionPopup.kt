/*
 * Builds the action popup for a map point, with a delete button and an optional edit button. Each
 * click goes to the listener together with the popup itself, so the listener can act and then
 * dismiss it. The public constructor supplies the default point layout and shows the edit button
 * unless told otherwise.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.content.Context
import android.view.View
import android.widget.Button
import com.renrinix.freeflight.R

open class PointActionPopup<T : OnPointPopupActionListener> protected constructor(context: Context, protected val mOnObjectActionPopupListener:T, layout:Int, private val mShowEditButton: Boolean) : FlightPlanActionPopupWindow(context, layout) {

    init {
        val deleteLayout = initButtonLayout(context, mRootView, R.id.button_delete, R.string.common_empty, R.drawable.flightplan_actionpopup_icn_delete)
        deleteLayout.setOnClickListener { _ -> mOnObjectActionPopupListener.onDeleteClick(this@PointActionPopup) }

        val editButton = mRootView.findViewById(R.id.button_edit) as Button
        if(mShowEditButton){
            initButtonLayout(context, editButton, R.string.edit, R.drawable.flightplan_actionpopup_icn_altitude)
            editButton.setOnClickListener { _ -> mOnObjectActionPopupListener.onEditClick(this@PointActionPopup) }

        }
        else{
            // GONE rather than INVISIBLE, so the hidden edit button takes no space in the layout.
            editButton.visibility = View.GONE
        }
    }

    @JvmOverloads
    constructor(context: Context, onObjectActionPopupListener: T, showEditButton: Boolean = true) : this(context, onObjectActionPopupListener, R.layout.flightplan_point_action_popup, showEditButton)
}
