package com.renrinix.freeflight.commons.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import butterknife.BindDimen
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.util.ui.UIUtils
import kotlin.math.roundToInt

/**
 * A view that displays a vertical thermal blending bar.
 *
 * It contains:
 *      - A seek bar indicating the current blending rate
 *      - Full visible, blended and full thermal checkable buttons
 *      - A checkable image button to expand the view, with a background
 *      - An optional indicator of the selected full visible or full thermal mode, displayed next
 *          to the button while the view is collapsed
 *
 * The initial state depends on the {@link DisplayMode}: the view starts expanded only with
 * {@link DisplayMode.ALWAYS}.
 */
class BlendingBar : ConstraintLayout {
    /**
     * The different listener callbacks that the class can forward.
     */
    interface BlendingBarListener {
        /**
         * Called when the progress of the seek bar changes.
         *
         * @param blendingRate The new blending rate to apply between 0.0 and 1.0.
         * @param isUpdating True if the seek bar is being dragged, false otherwise.
         */
        fun onBlendingRateChanged(blendingRate: Double, isUpdating: Boolean)

        /**
         * Called when the full thermal button is clicked.
         */
        fun onFullThermalClicked()

        /**
         * Called when the full visible button is clicked.
         */
        fun onFullVisibleClicked()
    }

    companion object {
        /**
         * The delay in milliseconds after which the widget collapses in auto close mode.
         */
        const val AUTO_CLOSE_DELAY: Long = 3000
    }

    /**
     * The different display modes of the widget.
     */
    enum class DisplayMode {
        /**
         * The widget is initially expanded.
         */
        ALWAYS,
        /**
         * The widget is initially collapsed.
         */
        ON_DEMAND,
        /**
         * The widget is initially collapsed.
         */
        AUTO_CLOSE
    }

    /**
     * The different visibility modes of the expand button and its background.
     */
    enum class BlendingButtonVisibility {
        /**
         * The button and its background are always displayed.
         */
        ALWAYS,
        /**
         * The button and its background are only displayed while the bar is collapsed.
         */
        ON_DEMAND
    }

    /**
     * The different positions of the full visible/thermal indicator relative to the button.
     */
    enum class IndicatorDirection {
        /**
         * Display the indicator above the button.
         */
        TOP,
        /**
         * Display the indicator at the right of the button.
         */
        RIGHT
    }

    /**
     * Observe this listener to be notified of interactions with the blending bar.
     */
    var listener: BlendingBarListener? = null

    /**
     * The guideline used to determine the thickness of the widget.
     */
    @BindView(R.id.thickness_guideline)
    lateinit var thicknessGuideline: Guideline

    /**
     * The seek bar used to display the blending measurement.
     */
    @BindView(R.id.view_thermal_blending_progress_bar)
    lateinit var blendingSeekBar: SeekBar

    /**
     * The main expand button.
     */
    @BindView(R.id.view_thermal_blending_button)
    lateinit var blendingButton: CheckableImageButton

    /**
     * The small visual indicator positioned next to the main expand button.
     */
    @BindView(R.id.view_thermal_blending_mode_indicator)
    lateinit var blendingModeIndicatorImageView: ImageView

    /**
     * The background under the button.
     */
    @BindView(R.id.view_thermal_blending_button_background)
    lateinit var blendingButtonBackground: View

    /**
     * The full visible button.
     */
    @BindView(R.id.view_thermal_blending_full_visible_toggle)
    lateinit var fullVisibleButton: CheckableImageButton

    /**
     * The full thermal button.
     */
    @BindView(R.id.view_thermal_blending_full_thermal_toggle)
    lateinit var fullThermalButton: CheckableImageButton

    /**
     * The blended button.
     */
    @BindView(R.id.view_thermal_blending_blended_toggle)
    lateinit var blendedButton: CheckableImageButton

    /**
     * The distance to keep from the expand button to the full visible button.
     */
    @BindDimen(R.dimen.thermal_blending_button_margin_top)
    @JvmField
    var blendingButtonMargin = 0

    /**
     * The root layout, in which all the components are inserted as child.
     */
    @BindView(R.id.view_thermal_blending_bar)
    @get:JvmName("getRootView_2")
    lateinit var rootView: ConstraintLayout

    /**
     * The display mode of the widget, based on the documentation of {@link DisplayMode}
     */
    private var displayMode: DisplayMode = DisplayMode.AUTO_CLOSE

    /**
     * The blending button visibility mode, based on the documentation of
     * {@link BlendingButtonVisibility}
     */
    private var blendingButtonVisibility = BlendingButtonVisibility.ON_DEMAND

    /**
     * The expansion state of the widget.
     * Every change must trigger a new computation of the view appearance.
     */
    var isExpanded = false
        /**
         * Every assignment re-runs updateView, even when the value does not change. That touches
         * views bound in onFinishInflate, so expand and collapse must not be called before
         * binding.
         */
        private set(value: Boolean) {
            field = value
            updateView()
        }

    /**
     * The height of the full visible and full thermal buttons.
     */
    private var blendingButtonsHeight: Float? = null

    /**
     * The height of the blended button.
     */
    private var blendingSliderHeight: Float? = null

    /**
     * The thickness of the bar.
     */
    private var blendingBarThickness: Float? = null

    /**
     * If set to true, the blending mode indicator can be drawn next to the button.
     */
    private var isBlendingModeIndicatorEnabled = false

    /**
     * The direction of the blending mode indicator if {@link #isBlendingModeIndicatorEnabled}
     * is set to true.
     */
    private var blendingModeIndicatorDirection = IndicatorDirection.RIGHT

    /**
     * Whether the full visible mode is selected.
     */
    private var isFullVisibleSelected = false

    /**
     * Whether the full thermal mode is selected.
     */
    private var isFullThermalSelected = false

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    /**
     * Reads the XML attributes of the blending bar.
     *
     * Will load the following expected parameters:
     * - `displayMode` (integer)
     * - `blendingButtonVisibility` (integer)
     * - `blendingButtonsHeight` (dimension)
     * - `isBlendingModeIndicatorEnabled` (boolean)
     * - `blendingModeIndicatorDirection` (integer)
     * - `blendingSliderHeight` (dimension)
     * - `blendingBarThickness` (dimension)
     *
     * @param context The context to load the XML parameters values.
     * @param attrs The XML attributes of this view.
     *
     * @see DisplayMode for all the possible values for `displayMode`
     * @see BlendingButtonVisibility for all the possible values for `blendingButtonVisibility`
     * @see IndicatorDirection for all the possible values for `blendingModeIndicatorDirection`
     */
    fun init(context: Context, attrs: AttributeSet?) {
        // Without attributes every field keeps its default and the three sizes stay null, so
        // onFinishInflate skips resizing.
        if (attrs != null) {
            // Parse XML configuration
            val styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.BlendingBar)
            try {
                // Read the display mode
                val displayModeIndex = styledAttrs.getInteger(R.styleable.BlendingBar_displayMode, 0)
                // With attributes present but no displayMode given, the default index 0 gives
                // ALWAYS. The field default AUTO_CLOSE applies only when there are no attributes
                // at all. Any index other than 0 or 1 falls back to AUTO_CLOSE.
                displayMode = when (displayModeIndex) {
                    0 -> DisplayMode.ALWAYS
                    1 -> DisplayMode.ON_DEMAND
                    else -> DisplayMode.AUTO_CLOSE
                }

                // Read the blending button visibility mode
                val blendingButtonVisibilityIndex =
                    styledAttrs.getInteger(R.styleable.BlendingBar_blendingButtonVisibility, 0)
                // A missing attribute reads as 0, which gives ALWAYS. Without any attributes the
                // field keeps ON_DEMAND.
                blendingButtonVisibility =
                    if (blendingButtonVisibilityIndex == 0)
                        BlendingButtonVisibility.ALWAYS
                    else
                        BlendingButtonVisibility.ON_DEMAND

                // Read the optimal height of the slider
                blendingSliderHeight = styledAttrs.getDimension(
                    R.styleable.BlendingBar_blendingSliderHeight,
                    resources.getDimension(R.dimen.thermal_blending_slider_height_hud)
                )

                // Read the optimal width of the bar
                blendingBarThickness = styledAttrs.getDimension(
                    R.styleable.BlendingBar_blendingBarThickness,
                    resources.getDimension(R.dimen.thermal_blending_bar_width_hud)
                )

                // Read the height of the full visible and full thermal buttons
                blendingButtonsHeight = styledAttrs.getDimension(
                    R.styleable.BlendingBar_blendingButtonsHeight,
                    resources.getDimension(R.dimen.thermal_blending_buttons_height_hud)
                )

                // Activate or not the blending mode indicator
                isBlendingModeIndicatorEnabled = styledAttrs.getBoolean(
                    R.styleable.BlendingBar_isBlendingModeIndicatorEnabled,
                    false
                )

                // Select the indicator direction
                val blendingModeIndicatorDirectionIndex =
                    styledAttrs.getInteger(R.styleable.BlendingBar_blendingModeIndicatorDirection, 0)
                // A missing attribute reads as 0, which gives TOP. Without any attributes the
                // field keeps RIGHT.
                blendingModeIndicatorDirection =
                    if (blendingModeIndicatorDirectionIndex == 0)
                        IndicatorDirection.TOP
                    else
                        IndicatorDirection.RIGHT
                blendingButtonVisibility =
                    if (blendingButtonVisibilityIndex == 0)
                        BlendingButtonVisibility.ALWAYS
                    else
                        BlendingButtonVisibility.ON_DEMAND
            } finally {
                // Released in finally, so the typed array is returned even if a read throws.
                styledAttrs.recycle()
            }
        }
        // Inflates the layout as children of this view. The views are bound later, in
        // onFinishInflate.
        inflate(context, R.layout.view_thermal_blending_bar, this)
    }

    /**
     * Change the constraints of the widget depending on the indicator direction.
     *
     * @param indicatorDirection The direction to apply to the constraints.
     */
    private fun applyIndicatorDirection(indicatorDirection: IndicatorDirection) {
        // Depending on the selected indicator direction, the constraints are edited
        when (indicatorDirection) {
            IndicatorDirection.TOP -> {
                // clone copies the current constraints of rootView's children. applyTo then
                // replaces them, so any connection not set here keeps its layout value.
                val constraintSet = ConstraintSet()
                constraintSet.clone(rootView)
                // The indicator is placed above the button, horizontally aligned with it
                constraintSet
                    .clear(blendingModeIndicatorImageView.id, ConstraintSet.TOP)
                constraintSet
                    .connect(
                        blendingModeIndicatorImageView.id,
                        ConstraintSet.BOTTOM,
                        blendingButton.id,
                        ConstraintSet.TOP,
                        0
                    )
                constraintSet
                    .connect(
                        blendingModeIndicatorImageView.id,
                        ConstraintSet.RIGHT,
                        blendingButton.id,
                        ConstraintSet.RIGHT,
                        0
                    )
                constraintSet
                    .connect(
                        blendingModeIndicatorImageView.id,
                        ConstraintSet.LEFT,
                        blendingButton.id,
                        ConstraintSet.LEFT,
                        0
                    )
                // The background extends to cover the indicator
                constraintSet
                    .connect(
                        blendingButtonBackground.id,
                        ConstraintSet.TOP,
                        blendingModeIndicatorImageView.id,
                        ConstraintSet.TOP,
                        0
                    )
                constraintSet
                    .connect(
                        blendingButtonBackground.id,
                        ConstraintSet.RIGHT,
                        blendingButton.id,
                        ConstraintSet.RIGHT,
                        0
                    )
                constraintSet
                    .connect(
                        blendingButtonBackground.id,
                        ConstraintSet.BOTTOM,
                        blendingButton.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                constraintSet
                    .connect(
                        blendingButtonBackground.id,
                        ConstraintSet.LEFT,
                        blendingButton.id,
                        ConstraintSet.LEFT,
                        0
                    )
                constraintSet.applyTo(rootView)
            }
            IndicatorDirection.RIGHT -> {
                val constraintSet = ConstraintSet()
                constraintSet.clone(rootView)
                // The indicator is positioned at the right of the button
                constraintSet
                    .clear(blendingModeIndicatorImageView.id, ConstraintSet.RIGHT)
                constraintSet
                    .connect(
                        blendingModeIndicatorImageView.id,
                        ConstraintSet.LEFT,
                        blendingButton.id,
                        ConstraintSet.RIGHT,
                        0
                    )
                constraintSet
                    .connect(
                        blendingModeIndicatorImageView.id,
                        ConstraintSet.TOP,
                        blendingButton.id,
                        ConstraintSet.TOP,
                        0
                    )
                constraintSet
                    .connect(
                        blendingModeIndicatorImageView.id,
                        ConstraintSet.BOTTOM,
                        blendingButton.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                // The background extends to cover the indicator
                constraintSet
                    .connect(
                        blendingButtonBackground.id,
                        ConstraintSet.RIGHT,
                        blendingModeIndicatorImageView.id,
                        ConstraintSet.RIGHT,
                        0
                    )
                constraintSet
                    .connect(
                        blendingButtonBackground.id,
                        ConstraintSet.TOP,
                        blendingButton.id,
                        ConstraintSet.TOP,
                        0
                    )
                constraintSet
                    .connect(
                        blendingButtonBackground.id,
                        ConstraintSet.BOTTOM,
                        blendingButton.id,
                        ConstraintSet.BOTTOM,
                        0
                    )
                constraintSet
                    .connect(
                        blendingButtonBackground.id,
                        ConstraintSet.LEFT,
                        blendingButton.id,
                        ConstraintSet.LEFT,
                        0
                    )
                constraintSet.applyTo(rootView)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Use butterknife to automatically connect components
        ButterKnife.bind(this)

        // Prepare the listener methods
        blendingSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // True only between the start and stop of a touch, so user drags report true and
            // programmatic changes report false.
            private var isUpdating = false

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isUpdating = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isUpdating = false
                listener?.onBlendingRateChanged(seekBar.progress / 100.0, isUpdating)
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Maps the seek bar progress to a rate, assuming a 0 to 100 range: 35 becomes
                // 0.35. fromUser is ignored, so setProgress also reaches the listener with
                // isUpdating false whenever the value changes.
                listener?.onBlendingRateChanged(progress / 100.0, isUpdating)
            }
        })
        blendingSeekBar.setOnTouchListener { _, _ ->
            blendingSeekBar.isEnabled = true
            // Returning false lets the SeekBar handle the touch itself.
            false
        }

        // Apply the dimensions read from the XML attributes
        val constraintSet = ConstraintSet()
        constraintSet.clone(rootView)
        // These sizes are null only when the view was built without attributes. With attributes,
        // getDimension always yields a value, falling back to the dimen resources.
        if (blendingButtonsHeight != null) {
            // Height of the full thermal and full visible buttons
            constraintSet.constrainHeight(fullThermalButton.id, blendingButtonsHeight!!.roundToInt())
            constraintSet.constrainHeight(fullVisibleButton.id, blendingButtonsHeight!!.roundToInt())
        }
        if (blendingSliderHeight != null) {
            // Height of the blended button
            constraintSet.constrainHeight(blendedButton.id, blendingSliderHeight!!.roundToInt())
        }
        if (blendingBarThickness != null) {
            // The thickness of the bar is set by the guideline
            constraintSet
                .setGuidelineBegin(thicknessGuideline.id, blendingBarThickness!!.roundToInt())
        }
        // Applied before applyIndicatorDirection, which clones rootView again and so keeps these
        // heights.
        constraintSet.applyTo(rootView)
        applyIndicatorDirection(blendingModeIndicatorDirection)

        // The initial state is handled using the display mode
        isExpanded = displayMode == DisplayMode.ALWAYS
    }

    /**
     * Updates the view based on the state of the check-able buttons.
     */
    private fun updateView() {
        // Menu buttons visibility is handled depending on the expanded state
        blendingButton.isChecked = isExpanded
        fullThermalButton.visibility = if (isExpanded) View.VISIBLE else View.GONE
        blendedButton.visibility = if (isExpanded) View.VISIBLE else View.GONE
        blendingSeekBar.visibility = if (isExpanded) View.VISIBLE else View.GONE

        fullVisibleButton.visibility = if (isExpanded) View.VISIBLE else View.GONE

        // With ALWAYS the button stays visible in both states. With ON_DEMAND it is hidden while
        // expanded.
        blendingButton.visibility =
            if (blendingButtonVisibility != BlendingButtonVisibility.ALWAYS && isExpanded)
                View.GONE
            else
                View.VISIBLE

        blendingButtonBackground.visibility =
            if (blendingButtonVisibility != BlendingButtonVisibility.ALWAYS && isExpanded)
                View.GONE
            else
                View.VISIBLE

        // The indicator shows only while collapsed, when it is enabled and a full mode is
        // selected.
        val isBlendingModeIndicatorVisible =
            !isExpanded
            && isBlendingModeIndicatorEnabled
            && (isFullVisibleSelected || isFullThermalSelected)
        // Full thermal wins if both flags are set. Resource 0 sets no image, and the indicator is
        // then hidden anyway.
        blendingModeIndicatorImageView.setImageResource(
            when {
                isFullThermalSelected -> R.drawable.blending_thermal_icon_selector
                isFullVisibleSelected -> R.drawable.blending_visible_icon_selector
                else -> 0
            }
        )
        blendingModeIndicatorImageView.visibility =
            if (isBlendingModeIndicatorVisible)
                View.VISIBLE
            else
                View.GONE

        // The green outline marks the collapsed button whenever the indicator is shown.
        blendingButton.setBackgroundResource(
            if (isBlendingModeIndicatorVisible)
                R.drawable.piloting_button_outline_background_selector_green
            else
                R.drawable.piloting_button_outline_background_selector
        )

        // The layout is adapted depending on the expanded state
        if (isExpanded) {
            // When the expand button is visible, the full visible button is kept above it with
            // a margin. Otherwise, it is anchored to the bottom of the parent.
            val constraintSet = ConstraintSet()
            constraintSet.clone(rootView)
            // Reads the visibility set just above in this same call, so the two steps must stay in
            // this order.
            if (blendingButton.visibility == View.VISIBLE) {
                constraintSet.connect(
                    fullVisibleButton.id,
                    ConstraintSet.BOTTOM,
                    blendingButton.id,
                    ConstraintSet.TOP,
                    blendingButtonMargin
                )
            } else {
                constraintSet.connect(
                    fullVisibleButton.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM,
                    0
                )
            }
            constraintSet.applyTo(rootView)

            // On phones, the bar matches the height of its parent
            if (UIUtils.isNotTablet(context)) {
                // On phones an expanded bar fills the height of its parent.
                val params = rootView.layoutParams as ViewGroup.LayoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                rootView.layoutParams = params
            }
        } else {
            // On phones, the component is restored with a wrap size
            if (UIUtils.isNotTablet(context)) {
                val params = rootView.layoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                rootView.layoutParams = params
            }
        }
    }

    /**
     * Expands the widget.
     */
    fun expand() {
        // Always re-runs updateView, even when the widget is already expanded.
        isExpanded = true
    }

    /**
     * Collapses the widget.
     */
    fun collapse() {
        // Always re-runs updateView, even when the widget is already collapsed.
        isExpanded = false
    }

    /**
     * Update the progress of the seek bar.
     * It is used to display a new value of the blending rate.
     *
     * @param progress The new blending rate in percent between 0 and 100.
     */
    fun setProgress(progress: Int) {
        // A changed value fires onProgressChanged, which forwards it to the listener. A listener
        // that calls back into setProgress with the same value does not loop.
        blendingSeekBar.progress = progress
    }

    /**
     * Update the toggle status of the Blended Button.
     * It will update the status of the blended button and the blending bar.
     *
     * @param isBlended True if the blended mode is selected, false otherwise.
     */
    fun setBlended(isBlended: Boolean) {
        // Only the blended visuals change. The full visible and full thermal flags are left as
        // they are, so callers must clear them themselves.
        blendingSeekBar.isSelected = isBlended
        blendedButton.isChecked = isBlended
        updateView()
    }

    /**
     * Update the toggle status of the full thermal button.
     *
     * @param isFullThermal True if the full thermal button is pressed, false otherwise.
     */
    fun setFullThermal(isFullThermal: Boolean) {
        fullThermalButton.isChecked = isFullThermal
        // Kept so updateView can choose the indicator image and outline while collapsed.
        isFullThermalSelected = isFullThermal
        updateView()
    }

    /**
     * Update the toggle status of the full visible button.
     *
     * @param isFullVisible True if the full visible button is pressed, false otherwise.
     */
    fun setFullVisible(isFullVisible: Boolean) {
        fullVisibleButton.isChecked = isFullVisible
        // Kept so updateView can choose the indicator image and outline while collapsed.
        isFullVisibleSelected = isFullVisible
        updateView()
    }

    /**
     * Only notifies the listener. The selection flags change only through setFullThermal.
     */
    @OnClick(R.id.view_thermal_blending_full_thermal_toggle)
    internal fun toggleFullThermal() {
        // Forward the click event to the listener
        listener?.onFullThermalClicked()
    }

    /**
     * Only notifies the listener. The selection flags change only through setFullVisible.
     */
    @OnClick(R.id.view_thermal_blending_full_visible_toggle)
    internal fun toggleFullVisible() {
        // Forward the click event to the listener
        listener?.onFullVisibleClicked()
    }
}
