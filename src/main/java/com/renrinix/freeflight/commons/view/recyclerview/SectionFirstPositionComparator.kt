package com.renrinix.freeflight.commons.view.recyclerview

/**
 * Compare the [Sections][Section] based on their first position.
 */
internal object SectionFirstPositionComparator : Comparator<Section> {
    /** @suppress */
    override fun compare(section: Section, other: Section): Int {
        // Sections are ordered by ascending first position, and ties compare equal.
        return if (section.firstPosition == other.firstPosition)
            0
        else if (section.firstPosition < other.firstPosition)
            -1
        else
            1
    }
}
