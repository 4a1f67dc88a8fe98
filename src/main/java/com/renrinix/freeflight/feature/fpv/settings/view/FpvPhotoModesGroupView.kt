/*
 * Hosts the photo-modes list inside a horizontal scroller for FPV settings. The base class
 * inflates the layout named by getViewStubLayoutResId, initView takes the scroller and list from
 * it, and each selection in the list recentres the chosen item. Focus and the mode listener reach
 * the list, so initView must come first.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.PhotoModesListView

class FpvPhotoModesGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsFpvItemListView(context, attrs, defStyleAttr) {

    lateinit var photoModesView: FpvPhotoModesListView

    override fun getFocusableView(): View = photoModesView

    override fun initView(context: Context, attrs: AttributeSet?) {
        inflatedView.findViewById<HorizontalScrollView>(R.id.fpv_photo_modes_scrollview).apply {
            scrollView = this
        }

        inflatedView.findViewById<FpvPhotoModesListView>(R.id.fpv_photo_modes_list).apply {
            photoModesView = this
            containerView = this

            onItemSelectedListener = {
                this@FpvPhotoModesGroupView.centerSelectedItem()
            }
        }
    }

    /**
     * Throws if called before initView has set photoModesView.
     */
    fun setPhotoModeListener(listener: PhotoModesListView.PhotoModeListener) {
        photoModesView.setListener(listener)
    }

    override fun getViewStubLayoutResId(): Int = R.layout.view_fpv_photo_modes_list

}
