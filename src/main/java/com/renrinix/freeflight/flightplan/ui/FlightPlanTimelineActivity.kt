/*
 * Runs an editor where the user long-presses one of five action icons in a horizontal list, drags
 * a clone of it onto the timeline view for the chosen waypoint, and edits an action's parameters
 * in a dialog when it is clicked. initData wires the drone, the list adapter and the timeline
 * view, and the timeline view then calls back through the listener methods for clicks, drag
 * shadows, touches and total time. A drop on the content view plays a 500 ms animation of the
 * action's icon from the drop point toward that action's list item. One dialog field is shared, so
 * a new click or onStop dismisses the previous dialog.
 */
package com.renrinix.freeflight.flightplan.ui

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Handler
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.afollestad.materialdialogs.MaterialDialog
import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.ManagedGroundSdk
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.facility.AutoConnection
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.flightplan.model.FlightPlanDataCenter
import com.renrinix.freeflight.flightplan.model.IWayPointActionProvider
import com.renrinix.freeflight.flightplan.timeline.ActionListAdapter
import com.renrinix.freeflight.flightplan.timeline.ITimelineActionListener
import com.renrinix.freeflight.flightplan.timeline.TimelineGroupAdapter
import com.renrinix.freeflight.flightplan.timeline.TimelineGroupView
import com.renrinix.freeflight.flightplan.timeline.action.TimelineAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRecordAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineRotateAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTakePictureAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineTiltAction
import com.renrinix.freeflight.flightplan.timeline.action.TimelineWaitAction
import com.renrinix.freeflight.flightplan.timeline.parameters.ActionParameter
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.util.device.getCurrentDroneOrLastOrDefault

class FlightPlanTimelineActivity : AbsActivity(), ITimelineActionListener {
    /**
     * One handler serves every touched action view, so clearing its queue cancels whichever drag
     * start is pending.
     */
    private val mTouchHandler: Handler = Handler()

    @BindView(R.id.group_view_timeline_actions)
    lateinit var mTimelineGroupView: TimelineGroupView

    @BindView(R.id.text_timeline_total_time)
    lateinit var mTotalTimeTextView: TextView

    @BindView(R.id.recycler_action_list)
    lateinit var mActionListView: RecyclerView

    @BindView(R.id.image_fly_view)
    lateinit var mFlyingImage: ImageView

    /**
     * Holds the open parameter dialog so closePopup can dismiss it before another opens or when
     * the activity stops.
     */
    private var materialDialog: MaterialDialog? = null
    override fun getLayoutResId(): Int? = R.layout.activity_flightplan_timeline

    private val prefs: FF6Prefs by lazy { FF6Prefs(FF6Application.getAppContext()) }

    private lateinit var groundSdk: GroundSdk

    private var currentDrone: Drone? = null

    override fun initData() {
        groundSdk = ManagedGroundSdk.obtainSession(this)
        // The observer refreshes currentDrone on each connection change, but setDrone further down
        // reads currentDrone only once, so later updates do not reach the timeline view from here.
        groundSdk.getFacility(AutoConnection::class.java, Ref.Observer<AutoConnection> { connection ->
            currentDrone = getCurrentDroneOrLastOrDefault(prefs, groundSdk, connection)
        })
        mActionListView.setLayoutManager(LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        })
        // The adapter owns this array; getAnimationEndPosition later asks it for a dropped
        // action's index.
        mActionListView.setAdapter(ActionListAdapter(getTimelineActions(this), this))
        mTimelineGroupView.setDrone(currentDrone)
        // Without the extra, as when the activity is started without newIntent, the index is -1.
        mTimelineGroupView.setSelectedWayPointIndex(intent.getIntExtra(EXTRA_SELECTED_WAYPOINT_INDEX, -1))
        mTimelineGroupView.setActionInterface(this)
        mTimelineGroupView.setActionEditor(FlightPlanDataCenter as IWayPointActionProvider)
        mTimelineGroupView.setAdapter(TimelineGroupAdapter(this))
        // Returning true for every drag event keeps the content view subscribed for the rest of
        // the drag, so ACTION_DROP reaches it.
        findViewById<View>(android.R.id.content)?.setOnDragListener(View.OnDragListener { _, event ->
            if (event.action == DragEvent.ACTION_DROP) {
                startAnimation(event)
            }
            return@OnDragListener true
        })
        // supportFinishAfterTransition lets a shared-element exit transition play, if one was set,
        // before the activity finishes.
        findViewById<ImageButton>(R.id.button_timeline_back).setOnClickListener { supportFinishAfterTransition() }
    }

    override fun onStop() {
        super.onStop()
        // Dismisses the dialog when the activity leaves the screen so it does not outlive the
        // window.
        closePopup()
    }

    private fun closePopup() {
        materialDialog?.dismiss()
        materialDialog = null
    }

    /**
     * The TranslateAnimation values are offsets from mFlyingImage's laid-out position. For
     * example, a drop at (300, 800) with an image 64 wide starts at y 768, and a list item at
     * (120, 1500) with height 100 ends at (120, 1450).
     */
    private fun startAnimation(e: DragEvent) {
        // localState is the clone passed in onTouch; drags carrying anything else are ignored.
        val action = e.localState as? TimelineAction ?: return
        val endPosition = getAnimationEndPosition(action)
        // Skips the animation when the adapter has no index for the action, when no child view
        // sits at that index, or when the child's window x is 0.
        if (endPosition == null || endPosition[0] == 0) {
            return
        }
        mFlyingImage.visibility = View.VISIBLE
        mFlyingImage.setImageResource(action.iconRes)
        mFlyingImage.setBackgroundTintList(ColorStateList.valueOf(action.getMainColor()))
        val animation = TranslateAnimation(
                Animation.ABSOLUTE, e.x,
                Animation.ABSOLUTE, endPosition[0].toFloat(),
                Animation.ABSOLUTE, e.y - mFlyingImage.width / 2,
                Animation.ABSOLUTE, endPosition[1].toFloat())
        animation.duration = 500
        animation.repeatCount = 0
        mFlyingImage.animation = animation
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Clearing and hiding the image matters because getDragShadowView reuses this same
                // view.
                mFlyingImage.setImageDrawable(null)
                mFlyingImage.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        animation.startNow()
    }

    private fun getAnimationEndPosition(dragAction: TimelineAction): IntArray? {
        // A negative index from getActionIndex means the action is not in the list and yields
        // null.
        return (mActionListView.getAdapter() as ActionListAdapter).getActionIndex(dragAction).takeIf { it >= 0 }?.let {
            mActionListView.getChildAt(it)?.let { child ->
                val position = IntArray(2)
                child.getLocationInWindow(position)
                // Moves y up by half the child's height; a child at y 1500 with height 100 gives
                // 1450.
                position[1] -= child.height / 2
                position
            }
        }
    }

    /**
     * See [ITimelineActionListener.isEditionAllowed]
     */
    override val isEditionAllowed: Boolean
        get() = true

    /**
     * See [ITimelineActionListener.onActionClicked]
     */
    override fun onActionClicked(action: TimelineAction, isForDefault: Boolean) {
        // Dismissing first keeps repeated clicks from stacking dialogs.
        closePopup()
        val title = StringBuilder(action.name)
                .append(if (isForDefault && action.getParameterSize() > 0) " (" + getString(R.string.flight_plan_default_value) + ")" else "")
        val parameterIterator: Iterator<ActionParameter<*>>? = action.getParameterIterator()
        // A null iterator gives no custom view, so the dialog shows only the title and buttons.
        val customView = parameterIterator?.let { iterator ->
            val grid = TableLayout(this)
            grid.removeAllViews()
            // The second column stretches to fill the width, and each parameter's view is added as
            // one child.
            grid.setColumnStretchable(1, true)
            while (iterator.hasNext()) {
                grid.addView(iterator.next().getView(this))
            }
            grid
        }

        val builder = MaterialDialog.Builder(this)
                .title(title.toString())
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
        customView?.let { builder.customView(it, true) }
        // OK stores the edited values either as the action's defaults or into this action; cancel
        // has no handler, so nothing is saved.
        materialDialog = builder
                .onPositive { _, _ ->
                    if (isForDefault) {
                        action.saveParametersInActionAsDefault()
                    } else {
                        action.saveParametersInAction()
                    }
                }.show()
    }

    /**
     * See [ITimelineActionListener.getDragShadowView]
     */
    override fun getDragShadowView(action: TimelineAction): View {
        // The drag shadow source is mFlyingImage styled like the action, the same view
        // startAnimation restyles on drop.
        mFlyingImage.setImageResource(action.iconRes)
        mFlyingImage.setBackgroundTintList(ColorStateList.valueOf(action.getMainColor()))
        return mFlyingImage
    }

    /**
     * See [ITimelineActionListener.onTotalTimeChanged]
     */
    override fun onTotalTimeChanged(totalTimeInSecond: Float) {
        mTotalTimeTextView.setText(mTimelineGroupView.getTimeText(totalTimeInSecond))
    }

    /**
     * Only a press held for DRAG_PRESS_TIME starts a drag: ACTION_DOWN schedules it, ACTION_UP or
     * ACTION_CANCEL before then removes it, and moves leave it pending.
     */
    override fun onTouch(view: View, event: MotionEvent, action: TimelineAction) {
        val startDrag = Runnable {
            // The drag carries action.clone() rather than the list's instance, with empty
            // plain-text ClipData and a shadow drawn from the touched view.
            ViewCompat.startDragAndDrop(
                    view,
                    ClipData.newPlainText("", ""),
                    View.DragShadowBuilder(view),
                    action.clone(),
                    0)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Clears any drag still pending from an earlier press before scheduling the new
                // one.
                mTouchHandler.removeCallbacksAndMessages(null)
                mTouchHandler.postDelayed(startDrag, DRAG_PRESS_TIME.toLong())
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // the pending drag was posted by an earlier touch event, so clear everything
                mTouchHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    companion object {
        private const val EXTRA_SELECTED_WAYPOINT_INDEX = "EXTRA_SELECTED_WAYPOINT_INDEX"
        /**
         * Milliseconds a press must last before the drag begins.
         */
        private const val DRAG_PRESS_TIME = 250

        /**
         * Builds the intent whose waypoint index initData reads to pick the waypoint to edit.
         */
        fun newIntent(context: Context, selectedWayPointIndex: Int): Intent {
            return Intent(context, FlightPlanTimelineActivity::class.java)
                    .putExtra(EXTRA_SELECTED_WAYPOINT_INDEX, selectedWayPointIndex)
        }

        /**
         * Creates new instances on each call; their order here is the order in the list.
         */
        private fun getTimelineActions(context: Context): Array<TimelineAction> {
            return arrayOf(
                    TimelineTakePictureAction(context),
                    TimelineRecordAction(context),
                    TimelineRotateAction(context),
                    TimelineWaitAction(context),
                    TimelineTiltAction(context))
        }
    }
}
