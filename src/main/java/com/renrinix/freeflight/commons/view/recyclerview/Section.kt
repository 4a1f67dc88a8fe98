package com.renrinix.freeflight.commons.view.recyclerview

/**
 * A section class able to be Sectioned in [SectionedAdapter].
 *
 * @param firstPosition position of the first element of a [Section].
 * @param title name of the [Section].
 * @param sectionedPosition position of the [Section] in section positions.
 */
open class Section(var firstPosition: Int, var title: String, var sectionedPosition: Int = 0)
