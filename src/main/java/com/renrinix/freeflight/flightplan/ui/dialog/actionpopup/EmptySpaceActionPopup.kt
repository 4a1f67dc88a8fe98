/*
 * Builds the popup shown on empty map space. Its first button reads "open" with the unbuckle icon
 * when the plan is buckled, and "close" with the buckle icon otherwise. A second button adds a
 * point of interest at the touched coordinate. Each click hands the popup itself to the listener
 * so the listener can dismiss it.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.actionpopup

import android.content.Context
import android.view.View

import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.R

class EmptySpaceActionPopup(context: Context, latLng: LatLng, onEmptySpaceActionPopupListener: OnEmptySpacePopupActionListener, planBuckled : Boolean) : FlightPlanActionPopupWindow(context, R.layout.flightplan_empty_space_action_popup) {
    init {
        val actionStringResource: Int
        val iconResource: Int
        if (planBuckled) {
            actionStringResource = R.string.open
            iconResource = R.drawable.flightplan_actionpopup_icn_unbuckle
        } else {
            actionStringResource = R.string.close
            iconResource = R.drawable.flightplan_actionpopup_icn_buckle
        }
        val openButton = initButtonLayout(context, mRootView, R.id.button_buckle, actionStringResource, iconResource)
        openButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // planBuckled is captured at construction, so the action picked here always
                // matches the label set above, even if the plan's state changes while the popup is
                // open.
                if(planBuckled) onEmptySpaceActionPopupListener.onOpenClick(this@EmptySpaceActionPopup)
                else onEmptySpaceActionPopupListener.onCloseClick(this@EmptySpaceActionPopup)
            }
        })
        val addPoiButton = initButtonLayout(context, mRootView, R.id.button_poi, R.string.poi, R.drawable.flightplan_actionpopup_icn_poi)
        addPoiButton.setVisibility(View.VISIBLE)
        addPoiButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // latLng is the coordinate passed in when the popup was created, not where the
                // button was pressed.
                onEmptySpaceActionPopupListener.onAddPoi(this@EmptySpaceActionPopup, latLng)
            }
        })
    }
}
