/*
 * Offers two panorama quality choices and reports the picked one to whichever parent fragment or
 * activity implements OnResolutionSelectedListener. initData labels both items and stores a
 * ResolutionQuality in each view's tag, choosing the pair by the device's total memory. The click
 * handler reads that tag back and forwards it. The listener is bound in onAttach and cleared in
 * onDetach, so clicks while detached reach nobody.
 */
package com.renrinix.freeflight.feature.gallery.panorama

import android.app.ActivityManager
import android.content.Context
import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.feature.gallery.panorama.model.ResolutionQuality
import com.renrinix.freeflight.feature.gallery.panorama.view.ResolutionItemView

class PanoramaResolutionFragment : AbsFragment() {

    @BindView(R.id.panorama_resolution_good_quality)
    protected lateinit var goodResolutionView: ResolutionItemView

    @BindView(R.id.panorama_resolution_high_quality)
    protected lateinit var highResolutionView: ResolutionItemView

    /**
     * Set from onAttach; null when neither the parent fragment nor the activity implements the
     * interface.
     */
    var listener: OnResolutionSelectedListener? = null

    interface OnResolutionSelectedListener {
        fun onResolutionSelected(resolution: ResolutionQuality)
    }

    override fun initData() {
        goodResolutionView.titleRes = R.string.panorama_quality_good
        goodResolutionView.drawableRes = R.drawable.ic_quality_good
        goodResolutionView.isAvailable = true

        highResolutionView.titleRes = R.string.panorama_quality_excellent
        highResolutionView.drawableRes = R.drawable.ic_quality_excellent
        highResolutionView.isAvailable = true

        // Set subtitles according to the device's total memory
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // If no ActivityManager is found, totalMem keeps its default of 0 and the low-memory pair
        // is used. Example: 1,500,000,000 bytes is below the threshold, giving LOW and MEDIUM;
        // 3,000,000,000 bytes gives MEDIUM and HIGH.
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager?.getMemoryInfo(memoryInfo)
        if (memoryInfo.totalMem < LOW_MEMORY_THRESHOLD) {
            goodResolutionView.subtitle = "${getString(R.string.panorama_generation_fast)} - ${getString(R.string.panorama_resolution_low)}"
            goodResolutionView.tag = ResolutionQuality.LOW
            highResolutionView.subtitle =
                    "${getString(R.string.panorama_generation_slow)} - ${getString(R.string.panorama_resolution_medium)}"
            highResolutionView.tag = ResolutionQuality.MEDIUM
        } else {
            goodResolutionView.subtitle = "${getString(R.string.panorama_generation_fast)} - ${getString(R.string.panorama_resolution_medium)}"
            goodResolutionView.tag = ResolutionQuality.MEDIUM
            highResolutionView.subtitle = "${getString(R.string.panorama_generation_slow)} - ${getString(R.string.panorama_resolution_high)}"
            highResolutionView.tag = ResolutionQuality.HIGH
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is tried first, and the activity only when there is no parent
        // fragment; a host implementing neither leaves the listener null.
        listener = (parentFragment ?: activity) as? OnResolutionSelectedListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    @OnClick(R.id.panorama_resolution_good_quality, R.id.panorama_resolution_high_quality)
    protected fun onResolutionClicked(view: View) {
        view.isSelected = true
        // The cast relies on initData having put a ResolutionQuality in the tag of both clickable
        // views.
        listener?.onResolutionSelected(view.tag as ResolutionQuality)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_panorama_resolution
    }

    companion object {

        /**
         * Compared with MemoryInfo.totalMem, which is in bytes, so this is two billion bytes.
         */
        private const val LOW_MEMORY_THRESHOLD = 2000000000L

        /**
         * Instantiates a new PanoramaResolutionFragment.
         *
         * @return A new instance of PanoramaResolutionFragment.
         */
        @JvmStatic
        fun newInstance(): PanoramaResolutionFragment {
            return PanoramaResolutionFragment()
        }
    }
}
