/*
 * Base dialog shared by the flight-plan property editors. Its constructor applies the dialog
 * style, removes the title bar, inflates the shared layout and binds the view fields. Subclasses
 * fill in the texts and the OK handler in their own init blocks, which run after this constructor,
 * so the fields are bound by then.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R

open class FlightPlanEditBox : Dialog {

    @BindView(R.id.dialog_flight_plan_title)
    lateinit var mTitleTextView: TextView

    @BindView(R.id.dialog_flight_plan_property_name)
    lateinit var mItemPropertyTextView: TextView

    @BindView(R.id.dialog_flight_plan_property_edit)
    lateinit var mEditText: EditText

    @BindView(R.id.dialog_flight_plan_property_unit)
    lateinit var mUnitLabel: TextView

    @BindView(R.id.dialog_flight_plan_button_ok)
    lateinit var mOkButton: Button

    constructor(context: Context) : super(context, R.style.AppCompatLightDialogStyle) {

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_flightplan_item_property_edition)

        // Binding has to follow setContentView, so the views exist; the lateinit fields throw if
        // read before this call.
        ButterKnife.bind(this)
    }
}
