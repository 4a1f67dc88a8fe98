/*
 * Connects the piloting top bar's left and right views to one listener and passes remote control,
 * user location, lifecycle and click events on to them. The constructor binds both views from
 * rootView, gives each the listener and registers them with the drone support items of
 * AbsViewController. Remote control and lifecycle calls reach only the right view, and user
 * location reaches only the left view. Clicks on either temperature item go to
 * onThermalButtonClicked.
 */
package com.renrinix.freeflight.piloting.topbar

import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.drone.groundsdk.facility.UserLocation
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.interfaces.RemoteControlSupport

class PilotingTopBarController(
    rootView: ViewGroup,
    val listener: PilotingTopBarControllerListener
) : AbsViewController(rootView), RemoteControlSupport, LifeCycleObserver {

    /**
     * Merging both views' listener interfaces lets one object handle left, right and thermal
     * callbacks.
     */
    interface PilotingTopBarControllerListener : PilotingTopBarLeftView.PilotingTopBarLeftViewListener,
        PilotingTopBarRightView.PilotingTopBarRightViewListener {
        fun onThermalButtonClicked()
    }

    @BindView(R.id.view_piloting_top_bar_left)
    lateinit var mTopBarLeftView: PilotingTopBarLeftView

    @BindView(R.id.view_piloting_top_bar_right)
    lateinit var mTopBarRightView: PilotingTopBarRightView

    init {
        // Binding must run first, because the lateinit views used on the next lines are unset
        // until then.
        ButterKnife.bind(this, rootView)
        mTopBarLeftView.setListener(listener)
        mTopBarRightView.setListener(listener)
        addToDroneSupportItems(mTopBarLeftView)
        addToDroneSupportItems(mTopBarRightView)
    }

    override fun setRemoteControl(remoteControl: RemoteControl?, referenceCapabilities: ReferenceCapabilities) {
        // The base class receives the remote control before the right view does.
        super.setRemoteControl(remoteControl, referenceCapabilities)
        mTopBarRightView.setRemoteControl(remoteControl, referenceCapabilities)
    }

    fun setUserLocation(userLocation: UserLocation?) {
        mTopBarLeftView.setUserLocation(userLocation)
    }

    override fun onCreate() {
        // The observer's default onCreate runs before the right view is created.
        super<LifeCycleObserver>.onCreate()
        mTopBarRightView.onCreate()
    }

    override fun onResume() {
        mTopBarRightView.onResume()
    }

    override fun onPause() {
        mTopBarRightView.onPause()
    }

    override fun onDestroy() {
        mTopBarRightView.onDestroy()
        // Teardown runs in the reverse order of onCreate: the right view first, then the
        // observer's default onDestroy.
        super<LifeCycleObserver>.onDestroy()
    }

    /**
     * Both the min and the max temperature items trigger the same thermal callback.
     */
    @OnClick(R.id.piloting_top_bar_min_temperature, R.id.piloting_top_bar_max_temperature)
    fun onThermalItemClicked() {
        listener.onThermalButtonClicked()
    }
}
