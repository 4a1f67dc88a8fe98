/*
 * Lets the user pick one of four generated panorama types and hands it to a parent fragment or
 * activity implementing OnTypeChosenListener. The uid and folder path given to newInstance reach
 * initData through the arguments bundle. They are used to ask PanoramaUtils which of the sphere,
 * tiny planet and tunnel outputs already exist, so those views can show it. Each type click stores
 * currentType and calls updateView, which keeps the generate button disabled until a type is set
 * and marks only the matching view selected. The generate click forwards currentType to the
 * listener.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment

import android.content.Context
import android.os.Bundle
import android.widget.Button
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.feature.gallery.panorama.model.GeneratedPanoramaType
import com.renrinix.freeflight.feature.gallery.panorama.util.PanoramaUtils
import com.renrinix.freeflight.feature.gallery.panorama.view.PanoramaTypeView

class Panorama360TypeChoiceFragment : AbsFragment() {

    @BindView(R.id.panorama_type_custom_view)
    protected lateinit var customView: PanoramaTypeView

    @BindView(R.id.panorama_type_sphere_view)
    protected lateinit var sphereView: PanoramaTypeView

    @BindView(R.id.panorama_type_tunnel_view)
    protected lateinit var tunnelView: PanoramaTypeView

    @BindView(R.id.panorama_type_planet_view)
    protected lateinit var tinyPlanetView: PanoramaTypeView

    @BindView(R.id.panorama_type_generate_button)
    protected lateinit var generateButton: Button

    /**
     * Left uninitialized until the first type click; updateView tests isInitialized instead of
     * reading it.
     */
    private lateinit var currentType: GeneratedPanoramaType

    /**
     * Stay empty when no arguments bundle is present, and are then passed to PanoramaUtils as they
     * are.
     */
    private var uid = ""
    private var folderPath = ""

    interface OnTypeChosenListener {
        fun onTypeChosen(type: GeneratedPanoramaType)
    }

    var listener: OnTypeChosenListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is preferred over the activity; a host implementing neither leaves
        // the listener null, and generate clicks are dropped.
        listener = (parentFragment ?: activity) as? OnTypeChosenListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun initData() {
        arguments?.let {
            uid = it.getString(ARG_PANORAMA_UID, "")
            folderPath = it.getString(ARG_PANORAMA_FOLDER_PATH, "")
        }

        sphereView.titleRes = R.string.panorama_type_sphere
        sphereView.drawableRes = R.drawable.illu_type_sphere
        sphereView.hasBeenGenerated = PanoramaUtils.hasPanoramaBeenGenerated(
                folderPath, uid, GeneratedPanoramaType.PANORAMA_SPHERE
        )

        tinyPlanetView.titleRes = R.string.panorama_type_tiny_planet
        tinyPlanetView.drawableRes = R.drawable.illu_type_tiny_planet
        tinyPlanetView.hasBeenGenerated = PanoramaUtils.hasPanoramaBeenGenerated(
                folderPath, uid, GeneratedPanoramaType.PANORAMA_TINY_PLANET
        )

        tunnelView.titleRes = R.string.panorama_type_tunnel
        tunnelView.drawableRes = R.drawable.illu_type_tunnel
        tunnelView.hasBeenGenerated = PanoramaUtils.hasPanoramaBeenGenerated(
                folderPath, uid, GeneratedPanoramaType.PANORAMA_TUNNEL
        )

        customView.titleRes = R.string.panorama_type_custom
        customView.iconRes = R.drawable.ic_custom_big
        customView.drawableRes = R.drawable.illu_type_custom
        // Custom is never checked against existing files, unlike the other three types.
        customView.hasBeenGenerated = false

        // No type is set on this first call, so it only disables the generate button.
        updateView()
    }

    @OnClick(R.id.panorama_type_sphere_view)
    protected fun onSphereClicked() {
        currentType = GeneratedPanoramaType.PANORAMA_SPHERE
        updateView()
    }

    @OnClick(R.id.panorama_type_planet_view)
    protected fun onTinyPlanetClicked() {
        currentType = GeneratedPanoramaType.PANORAMA_TINY_PLANET
        updateView()
    }

    @OnClick(R.id.panorama_type_tunnel_view)
    protected fun onTunnelClicked() {
        currentType = GeneratedPanoramaType.PANORAMA_TUNNEL
        updateView()
    }

    @OnClick(R.id.panorama_type_custom_view)
    protected fun onCustomClicked() {
        currentType = GeneratedPanoramaType.PANORAMA_CUSTOM
        updateView()
    }

    @OnClick(R.id.panorama_type_generate_button)
    protected fun onGenerateClicked() {
        // Reached only once the button is enabled, which updateView does after currentType is
        // assigned; reading it earlier would throw.
        listener?.onTypeChosen(currentType)
    }

    private fun updateView() {
        val isTypeSelected = ::currentType.isInitialized
        generateButton.isEnabled = isTypeSelected
        if (isTypeSelected) {
            // Identity comparison on enum constants gives the same result as equality, so exactly
            // one view ends up selected.
            sphereView.isSelected = currentType === GeneratedPanoramaType.PANORAMA_SPHERE
            tinyPlanetView.isSelected = currentType === GeneratedPanoramaType.PANORAMA_TINY_PLANET
            tunnelView.isSelected = currentType === GeneratedPanoramaType.PANORAMA_TUNNEL
            customView.isSelected = currentType === GeneratedPanoramaType.PANORAMA_CUSTOM
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_panorama_360_type_choice
    }

    companion object {

        private const val ARG_PANORAMA_UID = "extra_360_uid"
        private const val ARG_PANORAMA_FOLDER_PATH = "extra_360_folder_path"

        @JvmStatic
        fun newInstance(uid: String, folderPath: String): Panorama360TypeChoiceFragment {
            val selectionFragment = Panorama360TypeChoiceFragment()
            val bundle = Bundle()
            // These keys match the ones initData reads back.
            bundle.putString(ARG_PANORAMA_UID, uid)
            bundle.putString(ARG_PANORAMA_FOLDER_PATH, folderPath)
            selectionFragment.arguments = bundle
            return selectionFragment
        }
    }
}
