/*
 * Shows one piloting tutorial card whose texts and image come from a TutorialType. ButterKnife
 * binds the child views once inflation finishes, so setType and setGotten need the view to have
 * been inflated from XML first. setType fills the card and derives each view's visibility from
 * which texts are blank. setGotten then swaps the instruction for a check mark, and the got-it
 * button reports to listener.
 */
package com.renrinix.freeflight.piloting.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.piloting.tutorial.TutorialType

class TutorialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @BindView(R.id.view_piloting_tutorial_title)
    lateinit var titleView: TextView

    @BindView(R.id.view_piloting_tutorial_subtitle)
    lateinit var subtitleView: TextView

    @BindView(R.id.view_piloting_tutorial_warning)
    lateinit var warningView: TextView

    @BindView(R.id.view_piloting_tutorial_image)
    lateinit var imageView: ImageView

    @BindView(R.id.view_piloting_tutorial_checked_image)
    lateinit var checkedImage: ImageView

    @BindView(R.id.view_piloting_tutorial_instruction)
    lateinit var instructionView: TextView

    @BindView(R.id.view_piloting_tutorial_button)
    lateinit var gotItButton: Button

    var listener: TutorialListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        ButterKnife.bind(this)
    }

    @OnClick(R.id.view_piloting_tutorial_button)
    internal fun onButtonClicked() {
        listener?.onGotIt()
    }

    fun setType(tutorialType: TutorialType) {
        // Title arguments, when present, are formatted into the title string; otherwise the
        // resource is set as is.
        if (tutorialType.titleArgs.isNotEmpty()) {
            titleView.text = String.format(
                resources.getString(tutorialType.titleRes),
                *tutorialType.titleArgs
            )
        } else {
            titleView.setText(tutorialType.titleRes)
        }
        subtitleView.setText(tutorialType.messageRes)
        warningView.setText(tutorialType.warningRes)
        instructionView.setText(tutorialType.instructionRes)
        imageView.setImageResource(tutorialType.drawableRes)

        warningView.visibility = when {
            warningView.text.isNotBlank() -> VISIBLE
            else -> GONE
        }

        // The got-it button appears only when there is no instruction text and the type asks for
        // it; cards with an instruction show that text in its place.
        gotItButton.visibility = when {
            !instructionView.text.isBlank() || !tutorialType.showGotItButton -> GONE
            else -> VISIBLE
        }

        instructionView.visibility = when {
            instructionView.text.isBlank() -> GONE
            else -> VISIBLE
        }

        checkedImage.visibility = GONE
    }

    fun setGotten() {
        instructionView.visibility = GONE
        // This reads the text rather than the visibility, so the check mark shows only for cards
        // that had an instruction.
        checkedImage.visibility = when {
            instructionView.text.isNotBlank() -> VISIBLE
            else -> GONE
        }
    }

    interface TutorialListener {
        /**
         * The click handler passes no delay, so it arrives as 0.
         */
        fun onGotIt(autoHideDelay: Long = 0)
    }
}
