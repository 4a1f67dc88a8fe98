/*
 * Shows a popup with an icon, a description, an optional extra line and two buttons whose clicks
 * are forwarded to caller-supplied actions. newInstance packs the resource ids into the arguments
 * bundle, and initData unpacks them into the public properties and applies them to the bound
 * views. A resource id of zero means "not set" for the texts. dismiss pops the back stack of
 * whichever manager hosts the popup.
 */
package com.renrinix.freeflight.commons.fragment

import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class PopupFragment : AbsFragment() {

    interface PopupAction {
        fun doAction()
    }

    @StringRes
    var topButtonText: Int = 0
    @StringRes
    var bottomButtonText: Int = 0
    @StringRes
    var descriptionText: Int = 0
    @StringRes
    var additionalInfoText: Int = 0

    @DrawableRes
    var iconRes: Int = 0

    /**
     * Actions run by the button click handlers; a null action makes that button do nothing when
     * clicked.
     */
    var topAction: PopupAction? = null
    var bottomAction: PopupAction? = null

    @BindView(R.id.popup_icon)
    internal lateinit var iconView: ImageView
    @BindView(R.id.popup_description)
    internal lateinit var descriptionView: TextView
    @BindView(R.id.popup_additional_info)
    internal lateinit var additionalInfoView: TextView
    @BindView(R.id.popup_top_button)
    internal lateinit var topButton: Button
    @BindView(R.id.popup_bottom_button)
    internal lateinit var bottomButton: Button

    override fun getLayoutResId(): Int {
        return R.layout.fragment_popup
    }

    /**
     * Runs after the views are bound, since it writes to them. When arguments exist they overwrite
     * any values set on the properties beforehand.
     */
    override fun initData() {
        arguments?.let {
            descriptionText = it.getInt(ARGS_DESCRIPTION_TEXT)
            topButtonText = it.getInt(ARGS_TOP_BTN_TEXT)
            bottomButtonText = it.getInt(ARGS_BOTTOM_BTN_TEXT)
            iconRes = it.getInt(ARGS_ICON_RES, 0)
            additionalInfoText = it.getInt(ARGS_ADDITIONAL_INFO_TEXT, 0)
        }
        iconView.setImageResource(iconRes)
        descriptionView.setText(descriptionText)
        // With no additional text the view is removed from the layout, not just left empty.
        if (additionalInfoText != 0) {
            additionalInfoView.setText(additionalInfoText)
        } else {
            additionalInfoView.visibility = View.GONE
        }
        // A zero id leaves the label that the layout gives the button.
        if (topButtonText != 0) {
            topButton.setText(topButtonText)
        }
        if (bottomButtonText != 0) {
            bottomButton.setText(bottomButtonText)
        }
    }

    /**
     * The setter writes to topButton, so it may only be assigned after the views are bound;
     * assigning earlier fails on the uninitialized lateinit view.
     */
    var isTopButtonEnabled = true
        set(value) {
            field = value
            topButton.isEnabled = value
        }

    @OnClick(R.id.popup_top_button)
    fun onTopButtonClicked() {
        topAction?.doAction()
    }

    @OnClick(R.id.popup_bottom_button)
    fun onBottomButtonClicked() {
        bottomAction?.doAction()
    }

    /**
     * A nested popup pops the parent's child back stack and returns early. Otherwise it pops the
     * activity's stack. Either way only the most recent entry is removed, which is this popup only
     * if it was the last one added.
     */
    fun dismiss() {
        parentFragment?.let {
            it.childFragmentManager.popBackStack()
            return
        }
        activity?.supportFragmentManager?.popBackStack()
    }

    companion object {

        private const val ARGS_DESCRIPTION_TEXT = "args_description_text"
        private const val ARGS_TOP_BTN_TEXT = "args_top_btn_text"
        private const val ARGS_BOTTOM_BTN_TEXT = "args_bottom_btn_text"
        private const val ARGS_ICON_RES = "args_icon_res"
        private const val ARGS_ADDITIONAL_INFO_TEXT = "args_additional_info_text"

        /**
         * Construct a new PopupFragment showing the given texts and icon.
         * @return PopupFragment
         */
        fun newInstance(
                @StringRes descriptionText: Int,
                @StringRes topButtonText: Int,
                @StringRes bottomButtonText: Int,
                @StringRes additionalInfoText: Int = 0,
                @DrawableRes iconRes: Int = 0
        )
        : PopupFragment {

            // The optional parameters default to zero. initData then hides the additional info
            // view and passes zero to setImageResource.
            val args = Bundle()
            args.putInt(ARGS_DESCRIPTION_TEXT, descriptionText)
            args.putInt(ARGS_TOP_BTN_TEXT, topButtonText)
            args.putInt(ARGS_BOTTOM_BTN_TEXT, bottomButtonText)
            args.putInt(ARGS_ICON_RES, iconRes)
            args.putInt(ARGS_ADDITIONAL_INFO_TEXT, additionalInfoText)
            val fragment = PopupFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
