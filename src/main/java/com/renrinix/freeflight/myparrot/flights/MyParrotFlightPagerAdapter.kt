/*
 * Supplies the four pages of a flight's detail pager and their titles, and tracks which page
 * fragments currently exist. instantiateItem records each fragment by position and destroyItem
 * drops it, so getRegisteredFragment can reach live pages. Any position past 3 falls back to the
 * media page and title.
 */
package com.renrinix.freeflight.myparrot.flights

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.renrinix.freeflight.R

class MyParrotFlightPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var registeredFragments: SparseArray<AbsFlightFragment> = SparseArray()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class may return a fragment the FragmentManager already holds rather than
        // calling getItem, so recording here covers both new and reused pages.
        val fragment = super.instantiateItem(container, position) as AbsFlightFragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removed before the base class detaches it, so the map never holds a destroyed page.
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return 4
    }

    /**
     * Called by the base class only when no fragment exists yet for that position.
     */
    override fun getItem(position: Int): AbsFlightFragment = when (position) {
        0 -> MyParrotFlightResumeFragment()
        1 -> MyParrotFlightGPSPathFragment()
        2 -> MyParrotFlightGraphFragment()
        3 -> MyParrotFlightMediaFragment()
        else -> MyParrotFlightMediaFragment()
    }

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context.getString(R.string.my_flights_details_title_summary)
        1 -> context.getString(R.string.my_flights_details_title_gps)
        2 -> context.getString(R.string.my_flights_details_title_graphics)
        3 -> context.getString(R.string.my_flights_details_title_medias)
        else -> context.getString(R.string.my_flights_details_title_medias)
    }

    fun getRegisteredFragment(position: Int): AbsFlightFragment {
        // Only finds positions that instantiateItem has recorded and destroyItem has not yet
        // removed.
        return registeredFragments.get(position)
    }
}
