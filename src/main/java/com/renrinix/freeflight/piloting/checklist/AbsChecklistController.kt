/*
 * Runs a pre-flight checklist panel that shows whether tracking issues are still open: drone GPS,
 * device GPS and, when tracked, the device barometer. A subclass registers the issues to watch
 * with addIssueTo and then passes the current issue list to updateIssues. That call sets an
 * overall CHECKING, READY or FAILURE state and a per-issue state in issueStateMap, then redraws
 * everything through updateView. A retry puts open issues back to CHECKING and calls refreshIssues
 * one second later, so the subclass is expected to answer with another updateIssues.
 */
package com.renrinix.freeflight.piloting.checklist

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.pilotingitf.tracking.TrackingIssue
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController

abstract class AbsChecklistController(rootView: ViewGroup) : AbsViewController(rootView) {

    // ui
    @BindView(R.id.checklist_checking_layout)
    lateinit var checkingStateLayout: ViewGroup

    @BindView(R.id.checklist_ready_layout)
    lateinit var readyStateLayout: ViewGroup

    @BindView(R.id.checklist_bad_gps_layout)
    lateinit var failureStateLayout: ViewGroup

    @BindView(R.id.checklist_title)
    lateinit var checklistTitle: TextView

    @BindView(R.id.checklist_checking_state_button)
    lateinit var checklistButton: Button

    @BindView(R.id.checklist_only_show_if_missing_checkbox)
    lateinit var checklistCheckbox: CheckBox

    @BindView(R.id.checklist_checking_state_layout)
    lateinit var checklistRightStateLayout: ViewGroup

    @BindView(R.id.checklist_drone_gps_state_icon)
    lateinit var checklistDroneGPSStateIcon: ImageView

    @BindView(R.id.checklist_drone_gps_checking_progress)
    lateinit var checklistDroneGPSStateProgress: ProgressBar

    @BindView(R.id.checklist_device_gps_state_icon)
    lateinit var checklistDeviceGPSStateIcon: ImageView

    @BindView(R.id.checklist_device_gps_checking_progress)
    lateinit var checklistDeviceGPSStateProgress: ProgressBar

    @BindView(R.id.checklist_device_barometer_container)
    lateinit var checklistDeviceBarometerLayout: LinearLayout

    @BindView(R.id.checklist_device_barometer_state_icon)
    lateinit var checklistDeviceBarometerStateIcon: ImageView

    @BindView(R.id.checklist_device_barometer_checking_progress)
    lateinit var checklistDeviceBarometerStateProgress: ProgressBar

    /**
     * Starts as CHECKING, so the main button stays disabled until the first updateIssues; the
     * setter only stores the value.
     */
    private var checkingState = CheckingState.CHECKING
        set(value) {
            field = value
        }

    /**
     * Holds only issues registered through addIssueTo; updateView reads three fixed keys, and a
     * key that was never added reads as null.
     */
    private val issueStateMap = HashMap<TrackingIssue, ReasonState>()

    var listener: ChecklistControllerListener? = null

    init {
        ButterKnife.bind(rootView)
    }

    /**
     * Adding an issue that is already present resets it to CHECKING rather than creating a
     * duplicate.
     */
    fun addIssueTo(issue: TrackingIssue) {
        issueStateMap[issue] = ReasonState.CHECKING
    }

    protected fun updateIssues(issues: List<TrackingIssue>) {

        // The barometer issue never affects the overall state. For example, issues =
        // [TARGET_BAROMETER_INFO_INACCURATE] gives READY, while the barometer row still shows the
        // optional error icon.
        val issuesWithoutBarometerInfo =  issues.filter { it != TrackingIssue.TARGET_BAROMETER_INFO_INACCURATE }

        // An empty list means READY.
        checkingState = if (issuesWithoutBarometerInfo.isEmpty()) {
            CheckingState.READY
        } else {
            CheckingState.FAILURE
        }

        // All reasons are checked, update the state
        // check which issues are resolved
        for (issue in issueStateMap) {
            // Issues in the list that were never registered get no row here, but they still count
            // toward FAILURE above.
            if (issues.contains(issue.key)) {
                issueStateMap[issue.key] = ReasonState.ACTIVE
            } else {
                issueStateMap[issue.key] = ReasonState.RESOLVED
            }
        }

        // refresh the views
        updateView()

    }

    // click handlers
    @OnClick(R.id.button_close)
    internal fun closeClicked() {
        listener?.onChecklistFailed()
    }

    @OnClick(R.id.checklist_checking_state_button)
    internal fun buttonClick() {
        // CHECKING needs no action, since updateView keeps the button disabled in that state.
        when (checkingState) {
            CheckingState.READY -> dismissAndFly()
            CheckingState.FAILURE -> {
                // retry: put every unresolved issue back to checking
                checkingState = CheckingState.CHECKING

                for (issue in issueStateMap) {
                    // Issues already RESOLVED keep their check mark, so only the failing rows go
                    // back to showing progress.
                    if (issueStateMap[issue.key] != ReasonState.RESOLVED) {
                        issueStateMap[issue.key] = ReasonState.CHECKING
                    }
                }

                updateView()

                // The Handler uses the calling thread's looper. If the subclass never follows
                // refreshIssues with updateIssues, the panel stays in CHECKING with the button
                // disabled.
                Handler().postDelayed({
                    refreshIssues()
                }, 1000)
            }
            CheckingState.CHECKING -> {
            }
        }
    }

    /**
     * The status area acts only when READY; updateView also enables it only in that state.
     */
    @OnClick(R.id.checklist_checking_state_layout)
    internal fun onStatusButtonClicked() {
        if (checkingState == CheckingState.READY) {
            dismissAndFly()
        }
    }

    @OnCheckedChanged(R.id.checklist_only_show_if_missing_checkbox)
    internal fun checkboxChanged(checked: Boolean) {
        onlyShowIfRequirementMissing(checked)
    }

    /**
     * Sets every view from checkingState and issueStateMap, so it can be called again at any time
     * without leftover state.
     */
    protected fun updateView() {

        // Apply the checkbox state
        checklistCheckbox.isChecked = onlyShowIfRequirementMissing()

        // Main right state
        checkingStateLayout.visibility = if (checkingState == CheckingState.CHECKING) View.VISIBLE else View.GONE
        readyStateLayout.visibility = if (checkingState == CheckingState.READY) View.VISIBLE else View.GONE
        failureStateLayout.visibility = if (checkingState == CheckingState.FAILURE) View.VISIBLE else View.GONE
        // The when below sets isEnabled again for each state, with the same result.
        checklistButton.isEnabled = checkingState != CheckingState.CHECKING

        when (checkingState) {
            CheckingState.CHECKING -> {
                checklistRightStateLayout.setBackgroundResource(R.drawable.background_button_grey_translucent_border)
                checklistRightStateLayout.isEnabled = false
                checklistButton.setText(R.string.common_checking)
                checklistButton.setBackgroundResource(R.drawable.button_grey_rounded_outline)
                checklistButton.isEnabled = false
            }
            CheckingState.READY -> {
                checklistRightStateLayout.setBackgroundResource(R.drawable.background_button_green_translucent_border)
                checklistRightStateLayout.isEnabled = true
                checklistButton.setText(R.string.action_fly)
                checklistButton.setBackgroundResource(R.drawable.button_green_rounded_outline)
                checklistButton.isEnabled = true
            }
            CheckingState.FAILURE -> {
                checklistRightStateLayout.setBackgroundResource(R.drawable.background_button_red_translucent_border)
                // In FAILURE only the main button, now showing retry, responds to taps.
                checklistRightStateLayout.isEnabled = false
                checklistButton.setBackgroundResource(R.drawable.button_grey_rounded_outline)
                checklistButton.setText(R.string.common_retry)
                checklistButton.isEnabled = true
            }
        }

        // States

        setStatusView(
                progressView = checklistDroneGPSStateProgress,
                iconView = checklistDroneGPSStateIcon,
                state = issueStateMap[TrackingIssue.DRONE_GPS_INFO_INACCURATE]
        )

        // A row whose issue was never registered gets a null state: its progress bar is hidden and
        // its icon is shown with no drawable.
        setStatusView(
                progressView = checklistDeviceGPSStateProgress,
                iconView = checklistDeviceGPSStateIcon,
                state = issueStateMap[TrackingIssue.TARGET_GPS_INFO_INACCURATE]
        )

        // The barometer row is only shown when that issue is tracked
        if (issueStateMap.containsKey(TrackingIssue.TARGET_BAROMETER_INFO_INACCURATE)) {
            checklistDeviceBarometerLayout.visibility = View.VISIBLE
            setStatusView(
                    progressView = checklistDeviceBarometerStateProgress,
                    iconView = checklistDeviceBarometerStateIcon,
                    state = issueStateMap[TrackingIssue.TARGET_BAROMETER_INFO_INACCURATE],
                    shouldBeOptional = true
            )
        } else {
            checklistDeviceBarometerLayout.visibility = View.GONE
        }
    }

    /**
     * Maps a reason state to a row. CHECKING shows only the progress bar; RESOLVED shows a check
     * mark; ACTIVE shows an error icon, or the optional variant when shouldBeOptional is true;
     * null leaves the icon empty.
     */
    private fun setStatusView(progressView: ProgressBar, iconView: ImageView, state: ReasonState?, shouldBeOptional: Boolean = false) {

        progressView.visibility = if (state == ReasonState.CHECKING) View.VISIBLE else View.GONE
        iconView.visibility = if (state == ReasonState.CHECKING) View.GONE else View.VISIBLE

        val drawable = when (state) {
            ReasonState.RESOLVED -> context.getDrawable(R.drawable.ic_check)
            ReasonState.ACTIVE -> {
                context.getDrawable(
                        if (shouldBeOptional) {
                            R.drawable.ic_error_optional
                        } else {
                            R.drawable.ic_error
                        }
                )
            }
            else -> null
        }

        iconView.setImageDrawable(drawable)
    }

    /**
     * Lets outside code read the overall state without being able to change it.
     */
    fun getState() = checkingState

    /**
     * Called after a retry delay; implementations should gather the current issues and pass them
     * to updateIssues.
     */
    abstract fun refreshIssues()

    /**
     * Read by updateView to set the checkbox each time the panel is redrawn.
     */
    abstract fun onlyShowIfRequirementMissing(): Boolean

    /**
     * Receives each checkbox change, including the change caused when updateView applies a new
     * value.
     */
    abstract fun onlyShowIfRequirementMissing(showIfMissing: Boolean)

    abstract fun dismissAndFly()

    /**
     * This class calls only onChecklistFailed, when the close button is tapped.
     */
    interface ChecklistControllerListener {

        fun onChecklistSuccess()
        fun onChecklistFailed()

    }

    /**
     * Per-issue state: RESOLVED when the issue is absent from the latest list, ACTIVE when
     * present, CHECKING while waiting for a refresh.
     */
    enum class ReasonState {
        RESOLVED,
        CHECKING,
        ACTIVE
    }

    /**
     * Overall state. READY and FAILURE come only from updateIssues; CHECKING is set at start and
     * on retry.
     */
    enum class CheckingState {
        READY,
        CHECKING,
        FAILURE
    }
}
