/*
 * Supplies ViewPager pages for one tutorial category, one page per entry in its tutorialType list,
 * each page built by HomeTutorialsPagerFragment.newInstance from the category and the page index.
 */
package com.renrinix.freeflight.feature.tutorials.pager

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.renrinix.freeflight.feature.tutorials.model.HomeTutorialCategory

class HomeTutorialsPagerAdapter(
	private val tutorial: HomeTutorialCategory,
	fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

	/**
	 * Maps each page position to its attached fragment; instantiateItem adds the entry and
	 * destroyItem removes it.
	 */
	private val createdFragments = SparseArray<HomeTutorialsPagerFragment>()

	override fun getItem(position: Int) = HomeTutorialsPagerFragment.newInstance(tutorial, position)

	override fun instantiateItem(container: ViewGroup, position: Int): Any {
		return (super.instantiateItem(container, position) as HomeTutorialsPagerFragment)
				.also { createdFragments.put(position, it) }
	}

	override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
		super.destroyItem(container, position, obj)
		createdFragments.remove(position)
	}

	/**
	 * The page count equals the number of tutorialType entries, so each position passed to getItem
	 * indexes that list.
	 */
	override fun getCount() = tutorial.tutorialType.size
}
