/*
 * Shows a read-only explanation page for one of three preferences, chosen by an enum passed in the
 * launching Intent. newIntent stores the enum as a serializable extra, and initData reads it back.
 * initViews then fills a screen title plus a top and a bottom section, each with an image, a title
 * and a description, and shows or hides sections depending on the type. Hidden sections use
 * View.GONE, so they take no layout space. Back navigation, from the button or from the system,
 * finishes the activity.
 */
package com.renrinix.freeflight.feature.settings.details

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity

class PreferencesDetailsActivity : AbsActivity() {

    /**
     * Each value selects one layout branch in initViews. Kotlin enums are Serializable, which lets
     * them travel as an Intent extra.
     */
    enum class PreferenceType {
        HORIZON, BANKED_TURN, DRI
    }

    @BindView(R.id.preferences_details_behaviour_title)
    lateinit var detailsTitle: TextView

    @BindView(R.id.preferences_details_top_content)
    lateinit var detailsTopContent: ViewGroup

    @BindView(R.id.preferences_details_top_description)
    lateinit var detailsTopDescription: TextView

    @BindView(R.id.preferences_details_top_image)
    lateinit var detailsTopImage: ImageView

    @BindView(R.id.preferences_details_top_title)
    lateinit var detailsTopTitle: TextView

    @BindView(R.id.preferences_details_bottom_content)
    lateinit var detailsBottomContent: ViewGroup

    @BindView(R.id.preferences_details_bottom_description)
    lateinit var detailsBottomDescription: TextView

    @BindView(R.id.preferences_details_bottom_image)
    lateinit var detailsBottomImage: ImageView

    @BindView(R.id.preferences_details_bottom_title)
    lateinit var detailsBottomTitle: TextView

    companion object {
        const val PREFERENCE_TYPE_KEY = "preference_type"
        /**
         * Joins a heading and its subject, so parts A and B become "A: B".
         */
        const val SEPARATOR = ": "
        const val SEPARATOR_LINE_BREAK = "\n"

        /**
         * Callers should build the launch Intent here so that PREFERENCE_TYPE_KEY carries a
         * PreferenceType, because initData reads only that key.
         */
        fun newIntent(context: Context, type: PreferenceType): Intent {
            val intent = Intent(context, PreferencesDetailsActivity::class.java)
            intent.putExtra(PREFERENCE_TYPE_KEY, type)

            return intent
        }
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_preferences_details
    }

    override fun initData() {
        // The as? cast yields null when the extra is missing or is not a PreferenceType, instead
        // of throwing.
        val preferencesType = intent.getSerializableExtra(PREFERENCE_TYPE_KEY) as? PreferenceType
        initViews(preferencesType)
    }

    private fun initViews(preferenceType: PreferenceType?) {
        // With a null type no view is touched, so the screen keeps the layout as inflated.
        preferenceType?.let {
            when(preferenceType) {
                PreferenceType.HORIZON -> {
                    detailsTitle.text = TextUtils.join(SEPARATOR, listOf(getString(R.string.common_infos), getString(R.string.preferences_controls_infos_horizon_infos_title)))

                    // Both sections are made visible, each with its own image. Both titles begin
                    // with the horizon heading, followed by the fixed or the dynamic variant name.
                    detailsTopContent.visibility = View.VISIBLE
                    detailsTopImage.visibility = View.VISIBLE
                    detailsTopImage.setImageResource(R.drawable.illu_details_horizon_fixed)
                    detailsTopTitle.text = TextUtils.join(SEPARATOR, listOf(getString(R.string.preferences_controls_infos_horizon_infos_title), getString(R.string.preferences_controls_infos_horizon_fixed)))
                    detailsTopDescription.text = resources.getString(R.string.preferences_controls_infos_horizon_fixed_details)

                    detailsBottomContent.visibility = View.VISIBLE
                    detailsBottomImage.visibility = View.VISIBLE
                    detailsBottomImage.setImageResource(R.drawable.illu_details_horizon_dynamic)
                    detailsBottomTitle.text = TextUtils.join(SEPARATOR, listOf(getString(R.string.preferences_controls_infos_horizon_infos_title), getString(R.string.preferences_controls_infos_horizon_dynamic)))
                    detailsBottomDescription.text = resources.getString(R.string.preferences_controls_infos_horizon_dynamic_details)
                }
                PreferenceType.BANKED_TURN -> {
                    detailsTitle.text = TextUtils.join(SEPARATOR, listOf(getString(R.string.common_infos), getString(R.string.preferences_behaviour_banked_turn)))

                    detailsTopContent.visibility = View.VISIBLE
                    detailsTopImage.visibility = View.VISIBLE
                    detailsTopImage.setImageResource(R.drawable.illu_details_banked_turn)
                    detailsTopTitle.text = resources.getString(R.string.preferences_behaviour_banked_turn)
                    detailsTopDescription.text = resources.getString(R.string.preferences_controls_infos_banked_turn_description)

                    // Banked turn needs only one section, so GONE removes the bottom one from the
                    // layout.
                    detailsBottomContent.visibility = View.GONE
                }
                PreferenceType.DRI -> {
                    detailsTitle.text = getString(R.string.preferences_network_infos_dri_title)

                    detailsTopContent.visibility = View.VISIBLE
                    // DRI has no illustration: the top image is hidden while its title and
                    // description stay visible.
                    detailsTopImage.visibility = View.GONE
                    detailsTopTitle.text = resources.getString(R.string.preferences_network_infos_dri_subtitle)
                    // Two line breaks leave an empty line between paragraphs, so parts A, B and C
                    // become "A\n\nB\n\nC".
                    detailsTopDescription.text = TextUtils.join("$SEPARATOR_LINE_BREAK$SEPARATOR_LINE_BREAK", listOf(getString(R.string.preferences_network_infos_dri_description_1), getString(R.string.preferences_network_infos_dri_description_2), getString(R.string.preferences_network_infos_dri_description_3)))

                    detailsBottomContent.visibility = View.GONE
                }
                else -> {
                    // nop
                }
            }
        }
    }

    /**
     * Bound both to the back button's click and to the system back key. Either one just finishes
     * the activity without setting a result.
     */
    @OnClick(R.id.preferences_details_back)
    override fun onBackPressed() {
        finish()
    }
}
