/*
 * Shows a panorama in a PanoramaViewerController and lets the user pick an output aspect ratio,
 * then reports that ratio and the viewer's current ViewDescription to a host listener. initData
 * restores the last saved ratio and builds the controller. It then either adds a tutorial child
 * fragment or loads the file at once. Loading the file waits for onTutorialCompleted. The ratio
 * bottom menu calls back through onSetRatioTo, and the generate button saves the ratio and
 * notifies the listener.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import butterknife.BindView
import butterknife.BindViews
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.title
import com.renrinix.freeflight.commons.transitions.SlideSet
import com.renrinix.freeflight.feature.gallery.panorama.PanoramaExplorationMode
import com.renrinix.freeflight.feature.gallery.panorama.model.ResolutionRatio
import com.renrinix.freeflight.feature.gallery.panorama.view.PanoramaRatioBottomMenu
import com.renrinix.freeflight.feature.gallery.viewer.photo.controller.PanoramaViewerController
import com.renrinix.freeflight.libphotopano.PhotoPanoView.AspectRatio
import com.renrinix.freeflight.libphotopano.PhotoPanoView.FovControl
import com.renrinix.freeflight.libphotopano.PhotoPanoView.GridMode
import com.renrinix.freeflight.libphotopano.ViewDescription
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.prefs.GalleryPrefs

class PanoramaEditorFragment : AbsFragment(),
        PanoramaRatioBottomMenu.PanoramaRatioMenuListener,
        PanoramaEditorTutorialFragment.TutorialListener {

    /**
     * Toggled together by a single tap on the panorama; the first view's visibility decides
     * whether the back button is hidden.
     */
    @BindViews(R.id.panorama_editor_title, R.id.panorama_editor_subtitle, R.id.panorama_editor_resolution_button, R.id.panorama_editor_generate_button)
    lateinit var toggableViews: List<@JvmSuppressWildcards View>

    @BindView(R.id.panorama_editor_root_view)
    lateinit var rootView: ViewGroup

    @BindView(R.id.panorama_editor_resolution_button)
    lateinit var resolutionTextButton: TextView

    @BindView(R.id.panorama_editor_menu_ratio_stub)
    lateinit var ratiosMenuStub: ViewStub

    /**
     * The stub is inflated on first access only, so touching ratiosMenu anywhere creates the menu;
     * NONE mode means no synchronization, so it must be used from one thread.
     */
    private val ratiosMenu: PanoramaRatioBottomMenu by lazy(LazyThreadSafetyMode.NONE) {
        (ratiosMenuStub.inflate() as PanoramaRatioBottomMenu)
                .apply { listener = this@PanoramaEditorFragment }
    }

    /**
     * Default used until initData reads the saved ratio.
     */
    private var aspectRatio = AspectRatio.ASPECT_RATIO_16_9
    private lateinit var panoramaViewerController: PanoramaViewerController
    private var galleryPrefs: GalleryPrefs? = null

    var listener: PanoramaEditorListener? = null

    override fun getLayoutResId() = R.layout.fragment_panorama_editor

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes priority over the activity; if the chosen host does not
        // implement the interface, the safe cast leaves listener null and every callback is
        // skipped.
        listener = when {
            parentFragment != null -> parentFragment
            else -> activity
        } as? PanoramaEditorListener
    }

    override fun initData() {
        galleryPrefs = GalleryPrefs(appContext)
        // Null prefs, a missing value or RESOLUTION_16_9 all fall through to 16:9.
        aspectRatio = when (galleryPrefs?.panoramaLastRatio) {
            ResolutionRatio.RESOLUTION_1_1 -> AspectRatio.ASPECT_RATIO_1_1
            ResolutionRatio.RESOLUTION_2_1 -> AspectRatio.ASPECT_RATIO_2_1
            ResolutionRatio.RESOLUTION_4_3 -> AspectRatio.ASPECT_RATIO_4_3
            ResolutionRatio.RESOLUTION_3_2 -> AspectRatio.ASPECT_RATIO_3_2
            else                           -> AspectRatio.ASPECT_RATIO_16_9
        }

        panoramaViewerController = PanoramaViewerController(rootView).apply {
            setAspectRatio(aspectRatio)
            setFovControl(FovControl.FULL)
            setExplorationMode(PanoramaExplorationMode.TOUCH)
            enableGrid(GridMode.ONDEMAND)
            enableStartingAnimation(true)
            // Each tap flips the toggled views between VISIBLE and GONE; the menu swaps VISIBLE
            // and INVISIBLE, while GONE stays GONE.
            onSingleClickListener = {
                toggableViews.forEach { it.visibility = if (it.visibility != View.VISIBLE) View.VISIBLE else View.GONE }
                ratiosMenu.visibility = when (ratiosMenu.visibility) {
                    View.VISIBLE -> View.INVISIBLE
                    View.INVISIBLE -> View.VISIBLE
                    else -> View.GONE
                }
                listener?.hideBackButton(toggableViews.first().visibility != View.VISIBLE)
            }

            addToLifeCycleObservers(this)
        }

        updateResolutionTextView()

        // The tutorial runs only when a context exists and FF6Prefs reports it not yet gotten;
        // otherwise the path is loaded right away.
        if(context?.let { !FF6Prefs(it).isPanoramaEditorGotten() } == true)
            showTutorial()
        else onTutorialCompleted()
    }

    override fun onResume() {
        super.onResume()
        // The title stays hidden only between onResume and onPause.
        listener?.hideTitle(true)
    }

    override fun onPause() {
        listener?.hideTitle(false)
        super.onPause()
    }

    override fun onDestroy() {
        // Restores a back button that a tap may have hidden.
        listener?.hideBackButton(false)
        super.onDestroy()
    }

    private fun updateResolutionTextView() {
        resolutionTextButton.text = aspectRatio.title()
    }

    @OnClick(R.id.panorama_editor_resolution_button)
    fun onRatioClicked(view: View) {
        // The slide transition is set before open or close so that the change itself is animated
        // over 300 ms.
        ratiosMenu.animate(SlideSet().apply {
            duration = 300L
        })

        // The button's selected state follows the menu, and the current ratio is checked before
        // the menu is shown.
        if(ratiosMenu.isClosed) {
            view.isSelected = true
            ratiosMenu.checkAspectRatio(aspectRatio)
            ratiosMenu.open()
        } else {
            view.isSelected = false
            ratiosMenu.close()
        }
    }

    @OnClick(R.id.panorama_editor_generate_button)
    fun onGenerateClicked() {
        // Reverse of the mapping in initData; ASPECT_RATIO_NONE maps to null, so nothing is saved
        // or reported.
        val resolution = when (aspectRatio) {
            AspectRatio.ASPECT_RATIO_1_1 -> ResolutionRatio.RESOLUTION_1_1
            AspectRatio.ASPECT_RATIO_2_1 -> ResolutionRatio.RESOLUTION_2_1
            AspectRatio.ASPECT_RATIO_4_3 -> ResolutionRatio.RESOLUTION_4_3
            AspectRatio.ASPECT_RATIO_3_2 -> ResolutionRatio.RESOLUTION_3_2
            AspectRatio.ASPECT_RATIO_16_9 -> ResolutionRatio.RESOLUTION_16_9
            AspectRatio.ASPECT_RATIO_NONE -> null
        }
        resolution?.let {
            galleryPrefs?.setPanoramaLastRatio(it)
            // The description is read at the moment of the tap, so it reflects the view the user
            // has framed.
            listener?.onConfigurationSelected(it, panoramaViewerController.photoPanoView.description)
        }
    }

    override fun onSetRatioTo(ratio: AspectRatio) {
        // Ignoring NONE keeps aspectRatio always mappable to a ResolutionRatio in
        // onGenerateClicked.
        if(ratio != AspectRatio.ASPECT_RATIO_NONE) {
            aspectRatio = ratio
            panoramaViewerController.setAspectRatio(ratio)
            updateResolutionTextView()
            ratiosMenu.checkAspectRatio(aspectRatio)
        }
    }

    override fun onTutorialCompleted() {
        hideTutorial()
        // If the argument is missing, an empty path is passed.
        panoramaViewerController.setPath(arguments?.getString(ARG_PANORAMA_FILE_PATH, ""))
    }

    private fun showTutorial() {
        childFragmentManager.beginTransaction().also {
            it.add(R.id.panorama_editor_root_view, PanoramaEditorTutorialFragment(), TUTORIAL_FRAGMENT_TAG)
        }.commit()
    }

    private fun hideTutorial() {
        childFragmentManager.beginTransaction().also {
            // When no tutorial fragment is found, an empty transaction is still committed.
            childFragmentManager.findFragmentByTag(TUTORIAL_FRAGMENT_TAG)?.let { tutoView ->
                it.remove(tutoView)
            }
        }.commit()
    }

    /**
     * Implemented by the parent fragment or activity that hosts the editor.
     */
    interface PanoramaEditorListener {
        fun onConfigurationSelected(resolution: ResolutionRatio, description: ViewDescription)
        fun hideTitle(hide: Boolean)
        fun hideBackButton(hide: Boolean)
    }

    companion object {
        private const val TUTORIAL_FRAGMENT_TAG = "tutorial_fragment_tag"
        private const val ARG_PANORAMA_FILE_PATH = "panorama_file_path"

        /**
         * The path is stored in arguments and is read back in onTutorialCompleted.
         */
        fun newInstance(path: String) = PanoramaEditorFragment().apply {
            arguments = Bundle().also {
                it.putString(ARG_PANORAMA_FILE_PATH, path)
            }
        }
    }
}
