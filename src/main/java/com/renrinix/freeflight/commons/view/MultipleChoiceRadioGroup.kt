/*
 * Builds one inflated button per choice string and maps the group's checked index back to that
 * string, so listeners work with choice text rather than positions. Only user clicks reach the
 * listener.
 */
package com.renrinix.freeflight.commons.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.renrinix.freeflight.R

/**
 * Exclusive choices named by their text, one button each, in the order given.
 */
@SuppressLint("ViewConstructor")
open class MultipleChoiceRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : CustomRadioGroup(context, attrs) {

    /**
     * Kept in the same order as the buttons, so a child index is also a choice index.
     */
    private var choices: List<String> = emptyList()

    private var choiceListener: (String?) -> Unit = {}

    init {
        orientation = LinearLayout.HORIZONTAL
        // An index of -1, or any index with no choice, reaches the listener as null.
        selectionChangedListener = { _, index, fromUser ->
            if (fromUser) choiceListener(choices.getOrNull(index))
        }
    }

    /** Replaces the buttons by one per choice; none is checked. */
    fun setChoices(choices: LinkedHashSet<String>, textAllCaps: Boolean = true) {
        this.choices = choices.toList()
        removeAllViews()
        currentIndex = -1
        this.choices.forEachIndexed { index, choice ->
            val button = LayoutInflater.from(context)
                .inflate(R.layout.view_multiple_choice_radio_button, this, false) as CustomRadioButton
            button.text = choice
            button.isAllCaps = textAllCaps
            // Zero width with weight 1 gives every button an equal share of the row.
            button.layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            addView(button)
            // Set after addView, which gives checkable children a plain check-on-click listener.
            button.setOnClickListener { checkAt(index, true) }
        }
    }

    fun setChecked(choice: String) {
        checkAt(choices.indexOf(choice))
    }

    fun setEnabled(choice: String, enabled: Boolean) {
        // An unknown choice gives -1, for which getChildAt returns null, so nothing changes.
        getChildAt(choices.indexOf(choice))?.isEnabled = enabled
    }

    fun setSelectionChangedListener(listener: (String?) -> Unit) {
        choiceListener = listener
    }
}
