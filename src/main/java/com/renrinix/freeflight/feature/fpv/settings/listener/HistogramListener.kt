/*
 * Callback for receiving histogram values as float arrays and changes in histogram visibility.
 */
package com.renrinix.freeflight.feature.fpv.settings.listener

interface HistogramListener {
    fun onHistogramChanged(histogram: FloatArray)
    fun onHistogramVisibilityChanged(visible: Boolean)
}
