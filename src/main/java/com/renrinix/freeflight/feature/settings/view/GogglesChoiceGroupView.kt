/*
 * A settings row holding a goggles dropdown and a test button, both bound from its layout.
 * initView does nothing, so no XML attributes are read. All behaviour comes from the click
 * listeners the caller attaches to the two views.
 */
package com.renrinix.freeflight.feature.settings.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button

import butterknife.BindView

import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.fpv.goggles.GogglesDropdownView

class GogglesChoiceGroupView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0)
    : AbsPreferencesRowView(context, attrs, defStyleAttr) {

    @BindView(R.id.preferences_goggles_dropdown)
    lateinit var goggleDropdown: GogglesDropdownView

    @BindView(R.id.preferences_goggles_test_button)
    lateinit var goggleTestButton: Button

    override fun getLayoutResourceId(): Int {
        return R.layout.view_preference_goggles_choice
    }

    override fun initView(context: Context, attrs: AttributeSet) {

    }

    /**
     * Each call replaces the button's previous click listener. The dropdown setter below works the
     * same way.
     */
    fun setOnTestButtonClickListener(listener: (View) -> Unit) {
        goggleTestButton.setOnClickListener(listener)
    }
    fun setOnDropDownClickListener(listener: (View) -> Unit) {
        goggleDropdown.setOnClickListener(listener)
    }


}
