package com.renrinix.freeflight.util.ui

import android.support.annotation.StringRes

import com.renrinix.freeflight.R

/**
 * Define resource strings values that should be used in any UI components that have a unit.
 * @param resId: The string resource that contains the actual value of the resource.
 */
enum class Unit(@StringRes val resId: Int) {
    /**
     * Each constant holds only its label's string resource, so a new unit needs a matching string
     * entry.
     */
    METER(R.string.unit_meter),
    METER_PER_SECOND(R.string.unit_m_per_second),
    DEGREE(R.string.unit_degree),
    DEGREE_PER_SECOND(R.string.unit_degree_per_second),
    SECOND(R.string.unit_second),
}
