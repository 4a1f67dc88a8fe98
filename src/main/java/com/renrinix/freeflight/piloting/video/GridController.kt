/*
 * Shows a grid overlay sized to the video content zone and reports grid settings to listeners. The
 * grid size comes from interface preferences. Visibility follows isGridVisible, set by callers.
 * Layout follows the last content zone received, and each zone change is copied and its refresh
 * posted to the view. A preference listener, live from onCreate to onDestroy, refreshes the size
 * and tells each GridStateListener the enabled flag and size read from preferences.
 */
package com.renrinix.freeflight.piloting.video

import android.content.SharedPreferences
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.piloting.temperaturepicker.OnContentZoneChangeListener
import com.renrinix.freeflight.piloting.widget.HudGridView
import com.renrinix.freeflight.prefs.settings.InterfacePrefs

class GridController(rootView: ViewGroup) : AbsViewController(rootView), OnContentZoneChangeListener, LifeCycleObserver {

    /**
     * Called once on registration and again on each grid size or display preference change.
     */
    interface GridStateListener {
        fun onGridStateChanged(enabled: Boolean, size: Int)
    }

    @BindView(R.id.hud_piloting_grid)
    lateinit var gridView: HudGridView

    var isGridVisible = false
        set(value) {
            field = value
            updateGridVisibility()
            updateGridLayout()
        }

    /**
     * Starts empty, so updateGridLayout leaves the params alone until a real zone arrives.
     */
    private var contentZone = Rect()

    override fun onPause() = super<LifeCycleObserver>.onPause()

    override fun onResume() = super<LifeCycleObserver>.onResume()

    // Interface prefs

    private val interfacePrefs = InterfacePrefs(rootView.context)

    val isGridEnabled: Boolean
        get() = interfacePrefs.isGridEnabled

    val gridSize: Int
        get() = interfacePrefs.gridSize

    /**
     * Kept in a field so that the same instance registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private val strongReferenceSharePrefListener = object : SharedPreferences.OnSharedPreferenceChangeListener {

        override fun onSharedPreferenceChanged(preferences: SharedPreferences?, s: String?) {
            // A size change updates the view before notifying. A display change only notifies,
            // because the view's visibility here follows isGridVisible and not that preference.
            when (s) {
                "interface_grid_size" -> {
                    updateGridSize()
                    notifyGridStateChanged()
                }
                "interface_grid_displayed" -> notifyGridStateChanged()
            }
        }
    }

    init {
        // Binding must come first, because updateGridView reads the lateinit gridView and would
        // throw otherwise.
        ButterKnife.bind(this, rootView)
        updateGridView()
    }

    override fun onCreate() {
        super<LifeCycleObserver>.onCreate()
        interfacePrefs.registerListener(strongReferenceSharePrefListener)
    }

    override fun onDestroy() {
        interfacePrefs.unregisterListener(strongReferenceSharePrefListener)
        super<LifeCycleObserver>.onDestroy()
    }

    // OnContentZoneChangeListener

    override fun onContentZoneChange(view: View, contentZone: Rect) {
        // Rect equality compares the four edges, so repeated identical zones cause no work.
        if (this.contentZone != contentZone) {
            // The zone is copied, so later changes to the caller's Rect cannot alter the stored
            // zone and defeat the comparison above.
            this.contentZone = Rect(contentZone)
            // Posting runs the refresh on the view's UI thread after the current callback returns.
            view.post {
                updateGridView()
            }
        }
    }

    //Update UI

    private fun updateGridView() {
        updateGridSize()
        updateGridVisibility()
        updateGridLayout()
    }

    private fun updateGridSize() {
        gridView.gridSize = interfacePrefs.gridSize
    }

    private fun updateGridVisibility() {
        gridView.visibility = if (isGridVisible) View.VISIBLE else View.GONE
    }

    private fun updateGridLayout() {
        // For example, a zone of 0,0,1280,720 gives 1280x720 params, and constraining all four
        // edges to the parent centres the grid. A hidden grid or an empty zone keeps the previous
        // params.
        if (isGridVisible && !contentZone.isEmpty) {
            (ConstraintLayout.LayoutParams(contentZone.width(), contentZone.height()))
                    .apply {
                        topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                        rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                    }.let {
                        gridView.layoutParams = it
                    }
        }
    }

    // Listeners

    private val gridStateListeners = ArrayList<GridStateListener>()

    fun addGridStateListener(gridStateListener: GridStateListener) {
        gridStateListeners.add(gridStateListener)
        // The new listener gets the current state at once instead of waiting for a preference
        // change.
        gridStateListener.onGridStateChanged(isGridEnabled, gridSize)
    }

    fun removeGridStateListener(gridStateListener: GridStateListener) {
        gridStateListeners.remove(gridStateListener)
    }

    private fun notifyGridStateChanged() {
        gridStateListeners.forEach {
            it.onGridStateChanged(isGridEnabled, gridSize)
        }
    }
}
