/*
 * A ViewPager that advances one page at a time on a timer and animates each page change linearly
 * over a fixed 500 ms. resumeAutoScroll posts a delayed message. On each delivery the handler
 * moves to the next page, wrapping to 0 after the last, and then posts the next message. Scrolling
 * repeats until pauseAutoScroll removes the pending message. The handler holds the pager only
 * weakly. The nested adapter keeps one spare view per view type, recycling views that destroyItem
 * removes into later instantiateItem calls.
 */
package com.renrinix.freeflight.commons.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference

class AutoScrollViewPager : ViewPager {

    companion object {
        /**
         * Message code shared by the send, remove and handle paths; only messages with this code
         * trigger a scroll.
         */
        const val SCROLL_WHAT = 0

        /**
         * Delay between automatic page changes, in milliseconds.
         */
        const val DEFAULT_INTERVAL = 5000L
    }

    // variables

    var scrollInterval: Long = DEFAULT_INTERVAL

    /**
     * Handler() binds to the constructing thread's Looper, so the pager must be created on a
     * thread that has one, normally the main thread.
     */
    private val autoScrollHandler = AutoScrollHandler(this)

    // constructor

    constructor(context: Context) : super(context) {
        configureScroller()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        configureScroller()
    }

    // method

    override fun setAdapter(adapter: PagerAdapter?) {
        super.setAdapter(adapter)
        // Set 1 as default
        setCurrentItem(1, false)
    }

    fun resumeAutoScroll() {
        // Any pending message is replaced, so repeated calls do not speed up scrolling.
        sendScrollMessage(scrollInterval)
    }

    fun pauseAutoScroll() {
        autoScrollHandler.removeMessages(SCROLL_WHAT)
    }

    private fun scrollOnce() {
        adapter?.let {
            if (it.count > 0) {
                // With 3 items, index 2 advances to (2+1)%3 = 0, which wraps to the first page.
                setCurrentItem((currentItem + 1) % it.count, true)
            }
        }
    }

    private fun sendScrollMessage(delayTimeInMills: Long) {
        /** remove messages before, keeps one message is running at most  */
        autoScrollHandler.removeMessages(SCROLL_WHAT)
        autoScrollHandler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills)
    }

    private fun configureScroller() {
        try {
            // Reflection swaps ViewPager's private mScroller for CustomScroller. If the field is
            // missing or inaccessible, the exception is printed and the default scroller stays.
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true

            val scroller = CustomScroller(context)
            scrollerField.set(this, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // inner

    @SuppressLint("HandlerLeak")
    private class AutoScrollHandler(pager: AutoScrollViewPager) : Handler() {
        private val autoScrollViewPager = WeakReference(pager)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each handled message schedules the next one, which makes scrolling periodic. Once
            // the pager has been collected nothing is rescheduled and the loop stops.
            if (msg.what == SCROLL_WHAT) {
                autoScrollViewPager.get()?.let {
                    it.scrollOnce()
                    it.sendScrollMessage(it.scrollInterval)
                }
            }
        }
    }


    inner class CustomScroller(context: Context) : Scroller(context, LinearInterpolator()) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // The requested duration is ignored, so every programmatic scroll takes 500 ms at
            // linear speed.
            super.startScroll(startX, startY, dx, dy, 500)
        }
    }

    /**
     * The passed list is copied into itemList, so later changes to the caller's list do not affect
     * the adapter.
     */
    abstract class AutoScrollPagerAdapter<T>(protected var context: Context, items: List<T>) : PagerAdapter() {

        private var itemList = mutableListOf<T>()
        /**
         * Holds at most one recycled view per view type, keyed by type.
         */
        private var viewCache = SparseArray<View>()

        val listCount: Int
            get() = itemList.size

        val lastItemPosition: Int
            get() = itemList.size - 1

        protected abstract fun bindView(convertView: View, listPosition: Int, viewType: Int)

        init {
            setItemList(items)
        }

        fun setItemList(items: List<T>) {
            // Cached views are dropped for each new list, so views are inflated anew until
            // destroyItem refills the cache.
            viewCache = SparseArray()
            itemList.clear()
            itemList.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Out-of-range positions return null instead of throwing.
         */
        fun getItem(listPosition: Int): T? = if (listPosition >= 0 && listPosition < itemList.size) itemList[listPosition] else null

        /**
         * Always 0, so every page shares a single cache slot.
         */
        protected fun getItemViewType(listPosition: Int) = 0

        /**
         * POSITION_NONE makes ViewPager destroy and recreate every page on each
         * notifyDataSetChanged.
         */
        override fun getItemPosition(item: Any): Int {
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val type = getItemViewType(position)

            val convertView = if (viewCache.get(type) == null) {
                inflateView(type, container, position)
            } else {
                // The view is removed from the cache so that it is never handed to two pages at
                // once.
                viewCache.get(type)?.also { viewCache.remove(type) }
            }

            // New and reused views are both bound here, so bindView must set everything a page
            // shows.
            bindView(convertView!!, position, type)
            container.addView(convertView)
            return convertView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            // Pages destroyed during the data-change refresh are not cached, so views from
            // replaced data are not recycled.
            if (!dataSetChangeLock) {
                // put overwrites the slot, so only the most recently destroyed view of a type is
                // kept.
                viewCache.put(getItemViewType(position), obj)
            }
        }

        protected abstract fun inflateView(viewType: Int, container: ViewGroup, listPosition: Int): View

        private var dataSetChangeLock: Boolean = false

        override fun notifyDataSetChanged() {
            dataSetChangeLock = true
            super.notifyDataSetChanged()
            dataSetChangeLock = false
        }

        override fun getCount(): Int {
            return itemList.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The page object is the view itself, so identity comparison matches them.
            return view === obj
        }

    }
}
