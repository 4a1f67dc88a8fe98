/*
 * Shows the checklist for one type and ends the host activity with the outcome. initData reads the
 * type from the arguments, sets the matching weak-GPS text and builds a controller on the root
 * view. It then registers itself as that controller's listener. setDrone passes new drones to the
 * controller and can succeed at once; the listener callbacks set the activity result and finish.
 * initData must run before setDrone, because checklistController is lateinit and is only assigned
 * there.
 */
package com.renrinix.freeflight.piloting.checklist

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import butterknife.BindView

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsAutoConnectionFragment
import com.renrinix.freeflight.piloting.dronies.DroniesChecklistController
import com.renrinix.freeflight.piloting.followme.FollowMeChecklistController

/** Fragment showing the checklist of the [ChecklistType] provided as argument. */
class ChecklistFragment : AbsAutoConnectionFragment(), AbsChecklistController.ChecklistControllerListener {
    @BindView(R.id.weak_gps_description)
    lateinit var weakGpsDesc: TextView

    @BindView(R.id.button_close)
    lateinit var backButton: ImageButton

    @BindView(R.id.checklist_fragment_root)
    lateinit var rootView: ViewGroup

    private lateinit var checklistController: AbsChecklistController

    override fun getLayoutResId(): Int = R.layout.fragment_follow_me_checklist

    override fun initData() {
        super.initData()
        // If there are no arguments, or the key is missing, the type is FOLLOW_ME; an out-of-range
        // ordinal throws.
        val type = arguments?.let {
            val typeIndex = it.getInt(EXTRA_TYPE, ChecklistType.FOLLOW_ME.ordinal)
            ChecklistType.values()[typeIndex]
        } ?: ChecklistType.FOLLOW_ME
        when (type) {
            ChecklistType.FOLLOW_ME -> {
                weakGpsDesc.setText(R.string.checklist_weak_gps_signal_followme)
                checklistController = FollowMeChecklistController(rootView)
            }
            ChecklistType.DRONIE -> {
                weakGpsDesc.setText(R.string.checklist_weak_gps_signal_smartdronies)
                checklistController = DroniesChecklistController(rootView)
            }
        }
        // The controller reports its result through this listener to onChecklistSuccess or
        // onChecklistFailed.
        checklistController.listener = this
    }

    override fun setDrone(drone: Drone?){
        // The controller gets the drone only when isNewDrone is true, but the readiness check
        // below runs on every call.
        if (isNewDrone) checklistController.setDrone(drone, this)
        // Everything is ready and the checklist is only shown when a requirement is missing: succeed right away.
        if (checklistController.getState() == AbsChecklistController.CheckingState.READY
            && checklistController.onlyShowIfRequirementMissing()) {
            onChecklistSuccess()
        }
    }

    override fun onChecklistSuccess() {
        // If the fragment has no activity, activity is null and the callback does nothing.
        activity?.setResult(ChecklistActivity.RESULT_SUCCESS)
        activity?.supportFinishAfterTransition()
    }

    override fun onChecklistFailed() {
        activity?.setResult(ChecklistActivity.RESULT_FAILURE)
        activity?.supportFinishAfterTransition()
    }

    companion object {
        private const val EXTRA_TYPE = "extra_checklist"
        /**
         * The ordinal is stored under this fragment's own key, which differs from the activity's
         * extra key.
         */
        fun newInstance(type: ChecklistType) = ChecklistFragment().apply {
            val args = Bundle()
            args.putInt(EXTRA_TYPE, type.ordinal)
            arguments = args
        }
    }
}
