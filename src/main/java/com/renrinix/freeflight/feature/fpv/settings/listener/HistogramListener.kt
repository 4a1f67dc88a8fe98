package com.renrinix.freeflight.feature.fpv.settings.listener

interface HistogramListener {
    /**
     * The histogram may be null.
     */
    fun onHistogramChanged(histogram: FloatArray?)
    fun onHistogramVisibilityChanged(visible: Boolean)
}
