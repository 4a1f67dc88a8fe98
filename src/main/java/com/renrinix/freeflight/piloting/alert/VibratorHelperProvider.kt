/*
 * Each call builds a new VibratorHelper from the stored root view's context.
 */
package com.renrinix.freeflight.piloting.alert

import android.view.ViewGroup

internal class VibratorHelperProvider(private val rootView: ViewGroup): () -> VibratorHelper {
    override fun invoke() = VibratorHelper(rootView.context)
}
