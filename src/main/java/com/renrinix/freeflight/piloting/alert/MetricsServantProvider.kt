/*
 * Each call builds a new MetricsServant from the stored root view's context.
 */
package com.renrinix.freeflight.piloting.alert

import android.view.ViewGroup

import com.renrinix.freeflight.commons.util.ui.MetricsServant

internal class MetricsServantProvider(private val rootView: ViewGroup): () -> MetricsServant {
    override fun invoke() = MetricsServant(rootView.context)
}
