/*
 * Binds LogHolder's name, info and selector views and routes clicks on the row view to onSelectLog
 * through a debouncing listener. unbind releases the holder and removes that listener.
 */
package com.renrinix.freeflight.debug

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.renrinix.freeflight.R

class `LogCtlActivity$LogHolder_ViewBinding`(private var target: LogCtlActivity.LogHolder?, view: View) : Unbinder {
    /**
     * Kept so unbind can remove the click listener.
     */
    private var view7f0a0500: View? = null

    init {
        target!!.logNameView = Utils.findRequiredViewAsType(view, R.id.item_log_name, "field 'logNameView'", TextView::class.java)
        target!!.logInfoView = Utils.findRequiredViewAsType(view, R.id.item_log_info, "field 'logInfoView'", TextView::class.java)
        target!!.selectorView = Utils.findRequiredView(view, R.id.item_selector, "field 'selectorView'")
        // The row view is required, so a layout without it fails at bind time.
        val itemLogView = Utils.findRequiredView(view, R.id.item_log, "method 'onSelectLog\$FreeFlight6_worldPlaystoreWithFirmwaresRelease'")
        view7f0a0500 = itemLogView
        // The debouncing listener drops rapid repeat taps, so a double tap does not toggle the
        // selection twice.
        itemLogView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target!!.onSelectLog()
            }

        })

    }

    override fun unbind() {
        // A second call throws, because the target is already null.
        target ?: throw  IllegalStateException("Bindings already cleared.")
        target = null;
        view7f0a0500!!.setOnClickListener(null)
        view7f0a0500 = null;
    }
}
