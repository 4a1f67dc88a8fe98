/*
 * Shows a submenu of five panorama aspect-ratio items and reports the picked ratio to a listener.
 * After inflation, each bound item gets a title, an icon and its AspectRatio constant stored in
 * its data field. A click reads that constant back from data and forwards it through the listener.
 * checkAspectRatio compares a given ratio with each item's data to set the checked states. The
 * item fields exist only once onFinishInflate has bound them, so checkAspectRatio must not run
 * before then.
 */
package com.renrinix.freeflight.feature.gallery.panorama.view

import android.content.Context
import android.util.AttributeSet
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.extensions.title
import com.renrinix.freeflight.libphotopano.PhotoPanoView.AspectRatio
import com.renrinix.freeflight.piloting.menu.submenu.AbsPilotingMenuSubmenuConstraint
import com.renrinix.freeflight.piloting.menu.submenu.PilotingMenuSubmenuItem

class PanoramaRatioBottomMenu @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
): AbsPilotingMenuSubmenuConstraint(context, attrs, defStyleAttr) {
    @BindView(R.id.panorama_menu_ratio_1_1)
    protected lateinit var ratio1_1: PilotingMenuSubmenuItem
    @BindView(R.id.panorama_menu_ratio_4_3)
    protected lateinit var ratio4_3: PilotingMenuSubmenuItem
    @BindView(R.id.panorama_menu_ratio_3_2)
    protected lateinit var ratio3_2: PilotingMenuSubmenuItem
    @BindView(R.id.panorama_menu_ratio_16_9)
    protected lateinit var ratio16_9: PilotingMenuSubmenuItem
    @BindView(R.id.panorama_menu_ratio_2_1)
    protected lateinit var ratio2_1: PilotingMenuSubmenuItem

    /**
     * When no listener is set, clicks on the ratio items are dropped without effect.
     */
    var listener: PanoramaRatioMenuListener? = null

    interface PanoramaRatioMenuListener {
        fun onSetRatioTo(ratio: AspectRatio)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding has to come before the setup below, because reading an unbound lateinit item
        // throws UninitializedPropertyAccessException.
        ButterKnife.bind(this)

        ratio1_1.titleName = AspectRatio.ASPECT_RATIO_1_1.title()
        ratio1_1.data = AspectRatio.ASPECT_RATIO_1_1
        ratio1_1.setIcon(R.drawable.ic_ratio_1_1)

        ratio4_3.titleName = AspectRatio.ASPECT_RATIO_4_3.title()
        ratio4_3.data = AspectRatio.ASPECT_RATIO_4_3
        ratio4_3.setIcon(R.drawable.ic_ratio_4_3)

        ratio3_2.titleName = AspectRatio.ASPECT_RATIO_3_2.title()
        ratio3_2.data = AspectRatio.ASPECT_RATIO_3_2
        ratio3_2.setIcon(R.drawable.ic_ratio_3_2)

        ratio16_9.titleName = AspectRatio.ASPECT_RATIO_16_9.title()
        ratio16_9.data = AspectRatio.ASPECT_RATIO_16_9
        ratio16_9.setIcon(R.drawable.ic_ratio_16_9)

        ratio2_1.titleName = AspectRatio.ASPECT_RATIO_2_1.title()
        ratio2_1.data = AspectRatio.ASPECT_RATIO_2_1
        ratio2_1.setIcon(R.drawable.ic_ratio_2_1)
    }

    /**
     * All five items share this handler, and the chosen ratio comes from the clicked item's data
     * rather than from its view id.
     */
    @OnClick(R.id.panorama_menu_ratio_4_3, R.id.panorama_menu_ratio_1_1,
             R.id.panorama_menu_ratio_2_1, R.id.panorama_menu_ratio_3_2,
             R.id.panorama_menu_ratio_16_9)
    fun onRatioClicked(view: PilotingMenuSubmenuItem) {
        // The hard cast depends on onFinishInflate having stored an AspectRatio in every item's
        // data.
        listener?.onSetRatioTo(view.data as AspectRatio)
    }

    /**
     * Each item holds a different constant, so at most one item ends up checked. For example,
     * passing ASPECT_RATIO_3_2 checks ratio3_2 and unchecks the other four. With as?, an item
     * whose data is not an AspectRatio simply stays unchecked.
     */
    fun checkAspectRatio(ratio: AspectRatio) {
        ratio1_1.isChecked = ratio == ratio1_1.data as? AspectRatio
        ratio2_1.isChecked = ratio == ratio2_1.data as? AspectRatio
        ratio4_3.isChecked = ratio == ratio4_3.data as? AspectRatio
        ratio3_2.isChecked = ratio == ratio3_2.data as? AspectRatio
        ratio16_9.isChecked = ratio == ratio16_9.data as? AspectRatio
    }
}
