/*
 * Shows one tutorial page, chosen by a category and a page index that newInstance stores in the
 * arguments Bundle. In initData, the category decides which views are shown. Checklist pages show
 * only the checklist scroll view. Learn-more pages add an underlined user-guide link and hide the
 * subtitle. Other pages copy title, subtitle, content and image resource ids from the category's
 * entry at that position into fields, and updateView applies them.
 */
package com.renrinix.freeflight.feature.tutorials.pager

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import butterknife.BindView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.commons.util.WebUrlBuilder
import com.renrinix.freeflight.feature.tutorials.model.HomeTutorialCategory
import com.renrinix.freeflight.util.DEFAULT_DRONE_MODEL

class HomeTutorialsPagerFragment : AbsAutoConnectionFragment() {

	@BindView(R.id.tutorial_checklist_adapter)
	lateinit var checklistView: NestedScrollView
	@BindView(R.id.tutorials_title)
	lateinit var titleView: TextView
	@BindView(R.id.tutorials_subtitle)
	lateinit var subtitleView: TextView
	@BindView(R.id.tutorials_content)
	lateinit var contentView: TextView
	@BindView(R.id.tutorials_image)
	lateinit var imageView: ImageView
	@BindView(R.id.tutorial_adapter_container)
	lateinit var tutorialContainer: ConstraintLayout
	@BindView(R.id.tutorials_learn_more_link)
	lateinit var learnMoreLink: TextView

	private var titleId: Int = 0
	/**
	 * A value of 0 means no subtitle, and updateView then leaves the subtitle view as it is.
	 */
	private var subTitleId: Int = 0
	private var contentId: Int = 0
	private var imageId: Int? = 0

	override fun initData() {
		super.initData()
		// This needs arguments set by newInstance; without them, the cast of null to a non-null
		// category fails.
		val isChecklist = arguments?.getSerializable(TUTORIAL_KEY) as HomeTutorialCategory == HomeTutorialCategory.CHECKLIST
		val isLearnMore = arguments?.getSerializable(TUTORIAL_KEY) as HomeTutorialCategory == HomeTutorialCategory.LEARN_MORE
		if (isLearnMore) {
			setLearnMoreLink()
		}

		learnMoreLink.visibility = if (isLearnMore) View.VISIBLE else View.GONE
		tutorialContainer.visibility = if (!isChecklist) View.VISIBLE else View.GONE
		checklistView.visibility = if (isChecklist) View.VISIBLE else View.GONE
		subtitleView.visibility = if (!isLearnMore) View.VISIBLE else View.GONE

		// Checklist pages stop here, so only the visibility changes above apply to them.
		if (isChecklist) {
			return
		}

		arguments?.let { args ->
			val position = args.getInt(TUTORIAL_POSITION_KEY)
			(args.getSerializable(TUTORIAL_KEY) as HomeTutorialCategory).let { category ->
				titleId = category.tutorialName
				imageId = category.tutorialType[position].imagesId
				// When subtitlesId is null, subTitleId keeps its earlier value, which is 0 on a
				// new fragment.
				category.tutorialType[position].subtitlesId?.let { subTitleId = it }
				contentId = category.tutorialType[position].contentsId
			}
		}
		updateView()
	}

	private fun setLearnMoreLink() {
		learnMoreLink.paintFlags = learnMoreLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
		learnMoreLink.setOnClickListener {
			// When currentDrone is null, the guide URL is built for DEFAULT_DRONE_MODEL instead.
			val model = currentDrone?.model ?: DEFAULT_DRONE_MODEL
			val uri = WebUrlBuilder.buildUserGuideUrl(model)
			startActivity(Intent(Intent.ACTION_VIEW, uri))
		}
	}

	private fun updateView() {
		// A null image id leaves the image view as the layout set it.
		imageId?.let { imageView.setImageResource(it) }
		titleView.setText(titleId)
		contentView.setText(contentId)
		if (subTitleId != 0) {
			subtitleView.setText(subTitleId)
		}
	}

	override fun getLayoutResId() = R.layout.fragment_tutorial_adapter

	companion object {

		private const val TUTORIAL_KEY = "tutorial_key"
		private const val TUTORIAL_POSITION_KEY = "tutorial_position_key"

		/**
		 * Keeping the category and position in arguments lets initData read them again when the
		 * fragment is recreated.
		 */
		fun newInstance(tutorial: HomeTutorialCategory, position: Int) = HomeTutorialsPagerFragment().apply {
			arguments = Bundle().apply {
				putSerializable(TUTORIAL_KEY, tutorial)
				putInt(TUTORIAL_POSITION_KEY, position)
			}
		}
	}
}
