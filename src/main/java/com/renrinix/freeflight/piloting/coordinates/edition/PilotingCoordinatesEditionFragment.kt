/*
 * Shows one of four optional positions passed in the arguments, formatted in the coordinate system
 * from the interface prefs, and lets the user copy it, share it or type a replacement. The source
 * mode saved in PilotingCoordinatesPrefs decides which position is shown, and dynamic mode falls
 * back from point to home to drone. Each menu click saves the mode, then re-checks the menu items
 * and redraws the text, icon and input type together. Pressing Done parses the text and, if it
 * parses, hands the new position and its source to the host listener and asks the host to close;
 * otherwise a toast appears.
 */
package com.renrinix.freeflight.piloting.coordinates.edition

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import butterknife.BindView
import butterknife.OnClick
import com.google.android.gms.maps.model.LatLng
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.android.copyToClipboard
import com.renrinix.freeflight.commons.extensions.convertToLatLng
import com.renrinix.freeflight.commons.extensions.toString
import com.renrinix.freeflight.piloting.coordinates.PilotingCoordinatesPrefs
import com.renrinix.freeflight.prefs.settings.InterfacePrefs
import com.renrinix.freeflight.util.CoordinatesSource
import com.renrinix.freeflight.util.GenericCoordinatesSource
import kotlin.LazyThreadSafetyMode

class PilotingCoordinatesEditionFragment : AbsFragment() {

    @BindView(R.id.piloting_coordinates_edition_icon)
    lateinit var coordinateIcon: ImageView

    @BindView(R.id.piloting_coordinates_edition_coordinate)
    lateinit var coordinateText: EditText

    @BindView(R.id.piloting_coordinates_menu_dynamic)
    lateinit var itemDynamic: CheckedTextView

    @BindView(R.id.piloting_coordinates_menu_drone)
    lateinit var itemDrone: CheckedTextView

    @BindView(R.id.piloting_coordinates_menu_reticle)
    lateinit var itemReticle: CheckedTextView

    @BindView(R.id.piloting_coordinates_fragment_root)
    lateinit var rootView: ViewGroup

    /**
     * Built on first use from rootView's context, so it can only be read after the views are
     * bound. NONE skips locking, so access is not synchronized.
     */
    private val pilotingCoordinatesPrefs by lazy(LazyThreadSafetyMode.NONE) {
        PilotingCoordinatesPrefs(rootView.context)
    }

    private val interfacePrefs by lazy(LazyThreadSafetyMode.NONE) {
        InterfacePrefs(rootView.context)
    }

    /**
     * The four positions below come from the arguments and each may be null; a null point and a
     * null home make dynamic mode pick the drone.
     */
    private var pointCoordinates: LatLng? = null

    private var homeCoordinates: LatLng? = null

    private var droneCoordinates: LatLng? = null

    private var reticleCoordinates: LatLng? = null

    private var listener: PilotingCoordinatesFragmentListener? = null

    override fun getLayoutResId() = R.layout.fragment_piloting_coordinates

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is chosen before the activity. If the chosen host does not implement
        // the interface, listener stays null and every later listener call does nothing; the
        // activity is not tried when a parent fragment exists.
        listener = (parentFragment ?: activity) as? PilotingCoordinatesFragmentListener
    }

    @OnClick(R.id.piloting_coordinates_edition_close)
    fun onCloseButtonClick() {
        listener?.closePilotingCoordinatesEdition()
    }

    @OnClick(R.id.piloting_coordinates_edition_copy)
    fun onCopyButtonClick() {
        coordinateText.copyToClipboard()
    }

    @OnClick(R.id.piloting_coordinates_edition_export)
    fun onExportButtonClick() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, coordinateText.text)
        // Opens the system chooser so the user picks the app that receives the plain text; the
        // chooser title is empty.
        startActivity(Intent.createChooser(sendIntent, ""))
    }

    @OnClick(R.id.piloting_coordinates_menu_dynamic)
    fun onDynamicModeClick() {
        switchCoordinateSourceMode(CoordinatesSource.DYNAMIC)
    }

    @OnClick(R.id.piloting_coordinates_menu_drone)
    fun onDroneModeClick() {
        switchCoordinateSourceMode(CoordinatesSource.DRONE)
    }

    @OnClick(R.id.piloting_coordinates_menu_reticle)
    fun onReticleModeClick() {
        switchCoordinateSourceMode(CoordinatesSource.RETICLE)
    }

    override fun initData() {
        arguments?.let {
            pointCoordinates = it.getParcelable(EXTRA_POINT_COORDINATES)
            homeCoordinates = it.getParcelable(EXTRA_HOME_COORDINATES)
            droneCoordinates = it.getParcelable(EXTRA_DRONE_COORDINATES)
            reticleCoordinates = it.getParcelable(EXTRA_RETICLE_COORDINATES)
        }
        // Returning false leaves the action unconsumed, so the editor's default Done handling
        // still runs after the parse attempt.
        coordinateText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                updateItemPosition(v.text.toString())
            }
            false
        }
        // The mode is read from prefs, so the last selection carries over to new instances of this
        // fragment.
        checkCurrentCoordinateMode(pilotingCoordinatesPrefs.coordinatesMode)
        updateCoordinateDisplayed()
    }

    private fun checkCurrentCoordinateMode(mode: CoordinatesSource) {
        itemDynamic.isChecked = mode == CoordinatesSource.DYNAMIC
        itemDrone.isChecked = mode == CoordinatesSource.DRONE
        itemReticle.isChecked = mode == CoordinatesSource.RETICLE
    }

    private fun switchCoordinateSourceMode(mode: CoordinatesSource) {
        // The mode must be saved first, because updateCoordinateDisplayed and its helpers read it
        // back from prefs instead of taking it as a parameter.
        pilotingCoordinatesPrefs.coordinatesMode = mode
        checkCurrentCoordinateMode(mode)
        updateCoordinateDisplayed()
    }

    private fun updateCoordinateDisplayed() {
        // Example: the mode is DYNAMIC, the point is null and home is set, so the source is HOME
        // and homeCoordinates is formatted.
        val coordinate = when (getCurrentGenericSource()) {
            GenericCoordinatesSource.POINT -> pointCoordinates
            GenericCoordinatesSource.HOME -> homeCoordinates
            GenericCoordinatesSource.DRONE -> droneCoordinates
            GenericCoordinatesSource.RETICLE -> reticleCoordinates
        }
        coordinateText.setText(coordinate.toString(getCurrentCoordinatesSystem()))
        updateIcon()
        updateKeyBoardVisibility()
    }

    private fun getCurrentGenericSource() = when (pilotingCoordinatesPrefs.coordinatesMode) {
        CoordinatesSource.DYNAMIC -> getDynamicSource()
        CoordinatesSource.DRONE -> GenericCoordinatesSource.DRONE
        CoordinatesSource.RETICLE -> GenericCoordinatesSource.RETICLE
    }

    private fun getCurrentCoordinatesSystem() = interfacePrefs.coordinatesSystem

    private fun updateIcon() {
        val resources = resources
        val resId = when (getCurrentGenericSource()) {
            GenericCoordinatesSource.POINT -> R.drawable.ic_waypoint
            GenericCoordinatesSource.HOME -> R.drawable.ic_home
            GenericCoordinatesSource.DRONE -> R.drawable.ic_drone
            GenericCoordinatesSource.RETICLE -> R.drawable.ic_reticle
        }
        // When the fragment is detached, context is null and the drawable loads without a theme.
        coordinateIcon.setImageDrawable(resources.getDrawable(resId, context?.theme))
    }

    private fun updateItemPosition(newCoordinates: String) {
        try {
            val newLatLng = newCoordinates.convertToLatLng(getCurrentCoordinatesSystem())
            // The source sent is the one resolved now. In dynamic mode with a point present, the
            // new position is applied to POINT, even though the user only saw "dynamic".
            listener?.updateSelectedItemPosition(newLatLng, getCurrentGenericSource())
            listener?.closePilotingCoordinatesEdition()
        } catch (e: Exception) {
            Toast.makeText(rootView.context, rootView.context.getString(R.string.common_format_not_recognized), Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateKeyBoardVisibility() {
        // TYPE_NULL stops the soft keyboard from opening while the drone position is shown; every
        // other source accepts free text.
        coordinateText.inputType = if (getCurrentGenericSource() == GenericCoordinatesSource.DRONE) InputType.TYPE_NULL else InputType.TYPE_CLASS_TEXT
    }

    private fun getDynamicSource(): GenericCoordinatesSource {
        // Priority is point, then home, then drone. The reticle is never chosen here, even when it
        // is the only non-null position.
        return when {
            pointCoordinates != null -> GenericCoordinatesSource.POINT
            homeCoordinates != null -> GenericCoordinatesSource.HOME
            else -> GenericCoordinatesSource.DRONE
        }
    }

    companion object {
        private const val EXTRA_POINT_COORDINATES = "extra_point_coordinates"
        private const val EXTRA_HOME_COORDINATES = "extra_home_coordinates"
        private const val EXTRA_DRONE_COORDINATES = "extra_drone_coordinates"
        private const val EXTRA_RETICLE_COORDINATES = "extra_reticle_coordinates"

        /**
         * Null arguments are stored as null and read back as null in initData.
         */
        fun newInstance(pointCoordinates: LatLng?, homeCoordinates: LatLng?, droneCoordinates: LatLng?, reticleCoordinates: LatLng?) = PilotingCoordinatesEditionFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_POINT_COORDINATES, pointCoordinates)
                putParcelable(EXTRA_HOME_COORDINATES, homeCoordinates)
                putParcelable(EXTRA_DRONE_COORDINATES, droneCoordinates)
                putParcelable(EXTRA_RETICLE_COORDINATES, reticleCoordinates)
            }
        }
    }

    /**
     * Contract the host (the parent fragment or the activity) must implement to receive edited
     * positions and to remove this fragment.
     */
    interface PilotingCoordinatesFragmentListener {
        fun updateSelectedItemPosition(newLatLng: LatLng, source: GenericCoordinatesSource)
        fun closePilotingCoordinatesEdition()
    }
}
