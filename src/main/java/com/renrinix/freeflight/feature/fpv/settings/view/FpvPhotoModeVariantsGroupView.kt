/*
 * Hosts the photo-mode variants list inside a horizontal scroller for FPV settings. The base class
 * inflates the layout named by getViewStubLayoutResId, initView takes the scroller and list from
 * it, and each selection in the list recentres the chosen item. Focus and listener calls reach the
 * list, so initView must have run first.
 */
package com.renrinix.freeflight.feature.fpv.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.PhotoModeVariantsListView

class FpvPhotoModeVariantsGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsFpvItemListView(context, attrs, defStyleAttr) {

    lateinit var variantsView: FpvPhotoModeVariantsListView

    override fun getFocusableView(): View = variantsView

    override fun initView(context: Context, attrs: AttributeSet?) {
        inflatedView.findViewById<HorizontalScrollView>(R.id.fpv_photo_mode_variants_scrollview).apply {
            scrollView = this
        }

        // Both ids must exist in the inflated layout, because the lateinit field cannot take a
        // missing view.
        inflatedView.findViewById<FpvPhotoModeVariantsListView>(R.id.fpv_photo_mode_variants_list).apply {
            variantsView = this
            containerView = this

            onItemSelectedListener = {
                this@FpvPhotoModeVariantsGroupView.centerSelectedItem()
            }
        }
    }

    fun setPhotoModeVariantListener(listener: PhotoModeVariantsListView.PhotoModeVariantListener) {
        variantsView.listener = listener
    }

    override fun getViewStubLayoutResId(): Int = R.layout.view_fpv_photo_mode_variants_list

}
