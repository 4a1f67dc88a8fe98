/*
 * Each call builds a new MetricsServant from the root view's context.
 */
package com.renrinix.freeflight.flightplan.ui

import android.view.ViewGroup

import com.renrinix.freeflight.commons.util.ui.MetricsServant

internal class MetricsServantFactory(private val rootView: ViewGroup) : () -> MetricsServant {

    override fun invoke(): MetricsServant = MetricsServant(rootView.context)
}
