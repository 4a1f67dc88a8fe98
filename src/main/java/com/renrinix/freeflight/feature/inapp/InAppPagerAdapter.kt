/*
 * Supplies one shop page fragment per page of an AbsProduct to a ViewPager. Each page is built
 * from the product's parallel resource arrays at the same index, and a position-to-fragment map
 * tracks the pages currently attached.
 */
package com.renrinix.freeflight.feature.inapp

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.renrinix.freeflight.feature.inapp.model.AbsProduct

class InAppPagerAdapter(productModel: AbsProduct, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val product = productModel

    private val createdFragments = SparseArray<InAppShopViewPagerFragment>()

    /**
     * Every array needs at least pageCount entries of the cast types, Int for images, titles and
     * contents and String or null for videos, or indexing or casting throws.
     */
    override fun getItem(position: Int) =
            InAppShopViewPagerFragment.newInstance(
                    product.inAppProduct,
                    product.imagesId[position] as Int,
                    product.videosUrl[position] as String?,
                    product.titlesId[position] as Int,
                    product.contentsId[position] as Int,
                    product.noteId,
                    product.linkUrl)

    /**
     * FragmentPagerAdapter may return a fragment it restored instead of calling getItem, so the
     * map is filled here rather than in getItem.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
            super.instantiateItem(container, position).also {
                createdFragments.put(position, (it as InAppShopViewPagerFragment))
            }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
        createdFragments.remove(position)
    }

    override fun getCount() = product.pageCount
}
