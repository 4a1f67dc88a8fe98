package com.renrinix.freeflight.commons.view.recyclerview

import android.util.SparseArray
import androidx.recyclerview.widget.RecyclerView
import java.util.Arrays

/**
 * Adapter with section supports.
 *
 * @param T class of the adapter sections.
 */
interface SectionedAdapter<T : Section> {

    /**
     * [Sections][Section] used by the adapter.
     */
    var sections: SparseArray<T>

    /**
     * Indicates if there is a [Section] at the given position.
     *
     * @param position position in the adapter.
     */
    fun isSectionHeaderPosition(position: Int): Boolean {
        return sections.get(position) != null
    }

    /**
     * Converts a position with sections to a simple position without section.
     *
     * @param sectionedPosition position with sections.
     */
    fun sectionedPositionToPosition(sectionedPosition: Int): Int {
        // A header has no underlying item, so it maps to no position.
        if (isSectionHeaderPosition(sectionedPosition)) {
            return RecyclerView.NO_POSITION
        }

        var offset = 0
        val numSections = sections.size()
        var i = 0
        // This relies on SparseArray keeping keys in ascending order. Each header at or before the
        // position removes one. With headers at 0 and 4, sectioned position 5 gives 5 - 2 = 3.
        while (i < numSections && sections.valueAt(i).sectionedPosition <= sectionedPosition) {
            offset--
            i++
        }

        return sectionedPosition + offset
    }

    /**
     * Converts a simple position without section to a position with sections.
     *
     * @param position simple position without sections handler.
     */
    fun positionToSectionedPosition(position: Int): Int {
        var offset = 0
        val numSections = sections.size()
        var i = 0
        // Each header whose first item is at or before the position adds one. With first positions
        // 0 and 3, position 3 gives 3 + 2 = 5.
        while (i < numSections && sections.valueAt(i).firstPosition <= position) {
            offset++
            i++
        }

        return position + offset
    }


    /**
     * Sets the [Sections][Section] which will be used by the handler.
     *
     * @param newSections new [Sections][Section] to apply.
     */
    fun setSections(newSections: Array<T>) {
        sections.clear()

        // Cloning leaves the caller's array order untouched, but sectionedPosition is still
        // written on the shared Section objects.
        val sortedSections = newSections.clone()
        Arrays.sort(sortedSections, SectionFirstPositionComparator)
        var offset = 0 // offset positions for the headers we're adding

        for (section in sortedSections) {
            // Every earlier header shifts this one down by one. First positions 0 and 3 become 0
            // and 4.
            section.sectionedPosition = section.firstPosition + offset
            sections.append(section.sectionedPosition, section)
            ++offset
        }
    }

    /**
     * Gets the next [Section] position before the current position.
     *
     * @param sectionedPosition current position.
     */
    private fun getNearestSectionHeader(sectionedPosition: Int): Int {
        var position = sectionedPosition
        // This requires a header at or before the given position.
        while (!isSectionHeaderPosition(position)) {
            position--
        }
        return position
    }
}
